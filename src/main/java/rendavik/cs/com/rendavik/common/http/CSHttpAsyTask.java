package rendavik.cs.com.rendavik.common.http;

/**
 * 带 Context 的 POST 请求：newInstance() 返回 CSMasterAsyTask
 */
public class CSHttpAsyTask extends CSMasterAsyTask {
}
