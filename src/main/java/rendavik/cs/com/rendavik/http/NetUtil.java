package rendavik.cs.com.rendavik.http;

import com.midevio.master.utils.NetworkUtil;

/**
 * 网络状态，同 SDK 的 NetworkUtil
 */
public class NetUtil extends NetworkUtil {
}
