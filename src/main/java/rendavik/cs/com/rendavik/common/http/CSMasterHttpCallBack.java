package rendavik.cs.com.rendavik.common.http;

/**
 * 网络请求回调，与 http.CSMasterHttpCallBack 为同一接口
 */
public interface CSMasterHttpCallBack extends rendavik.cs.com.rendavik.http.CSMasterHttpCallBack {
}
