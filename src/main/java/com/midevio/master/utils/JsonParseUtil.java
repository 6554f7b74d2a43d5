/*
 * Turns server response text into entity objects. parseLoginResponse reads the top-level "code"
 * and the nested "data" object, fills a user-info object and reports through the callback. It uses
 * date2TimeStamp to turn the registration time text into epoch seconds. parsePayResponse only
 * checks that the text parses as JSON and returns an unfilled pay-info object.
 */
package com.midevio.master.utils;

import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.contacts.JSMasterError;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络返回后解析工具类
 */
public class JsonParseUtil {

	/**
	 * Null is returned when parsing or a setter throws, and onFailed is then called; a
	 * non-"1" code calls onFailed but still returns the partly filled object.
	 */
	public static JSMasterGotUserInfo parseLoginResponse(String data,JSMasterCallBack<JSMasterGotUserInfo> callback) throws JSONException {

		// Empty or null input throws before the callback is touched, so onFailed is not called and
		// the caller must handle the JSONException itself.
		if (TextUtils.isEmpty(data)) {
			throw new JSONException("");
		}
		
		JSMasterGotUserInfo mGotUserInfo = null;
		
		try {
			mGotUserInfo = new JSMasterGotUserInfo();
			final JSONObject jsonObj = new JSONObject(data);
			// Status is set to "0" on every path that builds the object, including the non-"1"
			// code path.
			mGotUserInfo.setStatus("0");
			if (jsonObj.getString("code").equals("1")) {
				mGotUserInfo.setToken(jsonObj.getJSONObject("data").getString("access_token"));
				mGotUserInfo.setAge(jsonObj.getJSONObject("data").getInt("age"));
				mGotUserInfo.setUserName(jsonObj.getJSONObject("data").getString("user_id"));
				mGotUserInfo.setTimestamp(jsonObj.getJSONObject("data").getString("timestamp"));
				// pay_times is read from the top-level object, not from "data"; when it is absent
				// the count is 0.
				if (jsonObj.has("pay_times")) {
					mGotUserInfo.setPay_times(jsonObj.getInt("pay_times"));
				} else {
					mGotUserInfo.setPay_times(0);
				}
				// Register stays at its default unless "data" holds is_register equal to 1.
				if (jsonObj.getJSONObject("data").has("is_register")){
					int  is_register = jsonObj.getJSONObject("data").getInt("is_register");
					if (is_register == 1){
						mGotUserInfo.setRegister(true);
					}
				}
				if (jsonObj.has("session_id")) {
					mGotUserInfo.setSession_id(jsonObj.getString("session_id"));
				}
				if(jsonObj.getJSONObject("data").has("extra")){
					mGotUserInfo.setExtra(jsonObj.getJSONObject("data").getString("extra"));
				}
				if (jsonObj.getJSONObject("data").has("channel_uid")) {
					mGotUserInfo.setChanenelUid(jsonObj.getJSONObject("data").getString("channel_uid"));
				}
				// reg_time is required: a missing key throws into the catch below, while an
				// unparseable date only yields "".
				mGotUserInfo.setRegister_time(date2TimeStamp(jsonObj.getJSONObject("data").getString("reg_time"), "yyyy-MM-dd HH:mm:ss"));
				callback.onSuccess(mGotUserInfo);
			} else {
				callback.onFailed(new JSMasterErrorInfo(-100103, "\u767b\u5f55\u5931\u8d25"));
			}
		} catch (final Exception e) {
			Log.e(LogUtil.TAG, e.toString());
			mGotUserInfo = null;
			callback.onFailed(new JSMasterErrorInfo(JSMasterError.CODE_JSON_PARES_ERROR, JSMasterError.MSG_JSON_PARSE_ERROR));
		}
		return mGotUserInfo;
	}

	
	/** 
     * 将时间转换为时间戳
     */         
    private static String date2TimeStamp(String date_str,String format){  
        String timeStamp= "";  
        try{  
            SimpleDateFormat sdf = new SimpleDateFormat(format);  
            // The parse uses the device's default time zone, and integer division truncates to
            // whole seconds; for example, 1500 ms gives "1".
            timeStamp = String.valueOf(sdf.parse(date_str).getTime()/1000);
            return timeStamp;  
        }catch(Exception e){
        	e.printStackTrace();
        }  
        // Reached only when parsing failed, returning the initial "".
        return timeStamp;  
    } 
	
	/**
	 * 解析支付信息返回结果
	 * 
	 * @throws JSONException
	 */
	public static JSMasterGotPayInfo parsePayResponse(final String data) throws JSONException {
		if (TextUtils.isEmpty(data)) {
			throw new JSONException("");
		}
		// Nothing from the response is copied into this object; a malformed body throws
		// JSONException out of the method.
		final JSMasterGotPayInfo mGotPayInfo = new JSMasterGotPayInfo();
		// 仅校验返回内容是否为合法JSON
		final JSONObject jsonObj = new JSONObject(data);


		return mGotPayInfo;
	}

}
