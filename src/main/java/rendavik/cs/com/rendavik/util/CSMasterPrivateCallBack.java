/*
 * Single-method callback interface; implementers receive onFinish with no arguments.
 */
package rendavik.cs.com.rendavik.util;

public interface CSMasterPrivateCallBack {
    void onFinish();

}
