/*
 * Fetches the device OAID through MdidSdk and caches it in a static field that getOAID reads, so
 * getOAID returns null until initOAID's listener has stored a value.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Oaid获取
 */
public class OaIdUtils {

    private static String oaid;

    public static void initOAID(Context application, final CSOAIDCallBack csoaidCallBack) {
           new MdidSdk().InitSdk(application, new IIdentifierListener() {
               @Override
               public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                   Log.e("tag","返回值："+isSupport);
                   if (isSupport) { //支持的设备才会走这里
                       oaid = _supplier.getOAID();
                       Log.e("tag","获取oaid:"+oaid);
                   }
                   // Called whether or not the device is supported; on an unsupported device it
                   // passes any value cached earlier, or null.
                   csoaidCallBack.getOAIDSuccess(oaid);
               }
           });
    }
    /**
     * Null and empty both come back as null.
     */
    public static String getOAID(){
        if (TextUtils.isEmpty(oaid)){
            return null;
        }else {
            return oaid;
        }
    }


}
