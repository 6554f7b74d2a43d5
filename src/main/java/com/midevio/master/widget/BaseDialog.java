/*
 * Base for dialogs that load their content through four abstract hooks and then size and center
 * their own window. onCreate drops the title, runs the hooks in a fixed order, and then sets
 * window width and height. It either fills the screen or derives a size from orientation, screen
 * size and a scale factor. Layout and view ids can be given by name and are resolved through
 * ResourceUtil.
 */
package com.midevio.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.midevio.master.utils.DesityUtil;
import com.midevio.master.utils.ResourceUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	/**
	 * 缩放大小
	 */
	private float mScale;
	
	/**
	 * When true, the dialog fills the screen and mScale is not read.
	 */
	private boolean mMatchParent;

	/**
	 * Leaves mScale at 0; it is read only when isMatch is false.
	 */
	public BaseDialog(Context context, boolean isMatch) {
		super(context, ResourceUtil.getStyleId(context, "NotAnimationDialogStyle"));
		mMatchParent = isMatch;
	}
	
	public BaseDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context, "NotAnimationDialogStyle"));
		mScale = scale;
	}

	public BaseDialog(Context context, float scale, String dialogStyle) {
		super(context, ResourceUtil.getStyleId(context, dialogStyle));
		mScale = scale;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs before the
		// hooks that set the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Builds the content first; the window attributes below are applied afterwards.
		initView();

		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		
		// Full-screen case: both dimensions come from the display metrics.
		if (mMatchParent) {
			layoutParams.width = DesityUtil.getWidthMetrics(getContext());
			layoutParams.height = DesityUtil.getHeightMetrics(getContext());
		} else {
			int directionMode = DesityUtil.getScreenDirection(getContext());
			if (directionMode == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				int width = DesityUtil.getScreenWidth(getContext());
				// Screens 720 px or wider get 420 dp times the scale, those from 480 get 380 dp
				// times the scale, and narrower ones get 90% of the width with no scaling.
				if (width >= 720) {
					layoutParams.width = DesityUtil.dp2px(getContext(), 420 * mScale);
				} else if (width >= 480) {
					layoutParams.width = DesityUtil.dp2px(getContext(), 380 * mScale);
				} else {
					layoutParams.width = DesityUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				
				// Height is width × 16/15 × scale; with scale 1 and width 840 px, the height is
				// 896 px.
				layoutParams.height = (int) (layoutParams.width * (16.0f / 15) * mScale);
			} else {
				// 横屏
				int height = DesityUtil.getScreenHeight(getContext());
				if (height >= 720) {
					layoutParams.height = DesityUtil.dp2px(getContext(), 420 * mScale);
				} else if (height >= 480) {
					layoutParams.height = DesityUtil.dp2px(getContext(), 380 * mScale);
				} else {
					layoutParams.height = (int) (DesityUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				
				// Landscape width is fixed at 9/16 of the screen width: 1920 px gives 1080 px.
				layoutParams.width = DesityUtil.getWidthMetrics(getContext()) * 9 / 16;
			}
		}

		layoutParams.gravity = Gravity.CENTER;
		// No dimming behind the dialog, and outside touches will not dismiss it.
		dialogWindow.setDimAmount(0.0f);
		dialogWindow.setAttributes(layoutParams);
		
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/**
	 * Resolves a layout by resource name, so a subclass can pass a name instead of a generated id.
	 */
	public void setContentView(String layoutResID) {
		int rid = ResourceUtil.getLayoutId(getContext(), layoutResID);
		super.setContentView(rid);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * Looks a view up by its id name through ResourceUtil.
	 */
	public View findViewById(String id) {
		return super.findViewById(ResourceUtil.getId(getContext(), id));
	}

	/**
	 * 加载布局
	 */
	protected abstract void loadLayout();

	/**
	 * 初始化控件
	 */
	protected abstract void findViewById();

	/**
	 * 处理逻辑
	 */
	protected abstract void processLogic();

	/**
	 * 设置监听事件
	 */
	protected abstract void setListener();

}
