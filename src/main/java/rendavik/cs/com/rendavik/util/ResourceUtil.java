package rendavik.cs.com.rendavik.util;

/**
 * 按名称查找资源 id，同 SDK 的 ResourceUtil
 */
public class ResourceUtil extends com.midevio.master.utils.ResourceUtil {
}
