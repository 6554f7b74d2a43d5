package rendavik.cs.com.rendavik.http;

/**
 * 网络请求回调
 */
public interface CSMasterHttpCallBack {
	/**
	 * 服务器响应结果
	 * @param result
	 */
	public void onResponse(String result);
	
	/**
	 * 服务器响应取消
	 */
	public void onCancel();
}
