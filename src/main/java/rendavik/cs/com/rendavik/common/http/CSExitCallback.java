/*
 * Callback with one no-argument method, onExit, for exit handling.
 */
package rendavik.cs.com.rendavik.common.http;

/**
 * 退出游戏回调
 */
public interface CSExitCallback {
	void onExit();
}
