package rendavik.cs.com.rendavik.util;

/**
 * MD5 签名，同 SDK 的 MD5
 */
public class MD5 extends com.midevio.master.utils.MD5 {
}
