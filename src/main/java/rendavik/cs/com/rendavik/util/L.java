package rendavik.cs.com.rendavik.util;

import com.midevio.master.utils.LogUtil;

/**
 * 日志，同 LogUtil
 */
public class L extends LogUtil {
}
