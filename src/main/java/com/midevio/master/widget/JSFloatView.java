/*
 * Shows a floating icon in its own WindowManager window that the user can drag anywhere on the
 * screen. About 3 s after it is placed or released, a posted runnable tucks it half off the nearer
 * side edge; a new touch cancels the pending tuck and pulls the icon back on screen. A click opens
 * a JSPopupDialog and removes the float 400 ms later through JSFloatViewManager. The handler
 * runnables and the touch handler share params, isVisible and isLeft, and a tuck only takes effect
 * while isVisible is still true.
 */
package com.midevio.master.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.utils.BitmapUtil;

public class JSFloatView extends ImageView {

	/**
	 * 悬浮菜单项高度
	 */
	public static final int FLAOTMENU_ITEM_HEIGHT = 66;
	private Activity mActivity;
	private Bitmap mBitmap;
	private WindowManager mManager;
	private WindowManager.LayoutParams params;

	private int initialX;
	private int initialY;
	private float initialTouchX;
	private float initialTouchY;
	private int mSlop;
	private int mScreenWidth;
	private boolean mDown;
	private int mViewWidth;
	private boolean isAutoScrollToBorder = false;
	private int mScreenHeight;
	private boolean isDroping = false;
	private boolean isAnimation = false;

	private boolean isVisible = false;
	/**
	 * Bound to the looper of the thread that constructs the view, so the tuck runnables run there.
	 */
	private Handler handler = new Handler();
	private boolean isLeft = true;
	private JSMasterGotUserInfo csMasterGotUserInfo;

	/**
	 * Skips init: no window is added and params stays null.
	 */
	protected JSFloatView(Context context) {
		super(context);
	}

	Runnable left = new Runnable() {
		public void run() {
			if (isVisible) {
				BitmapUtil.setImageRes(mActivity, JSFloatView.this, mBitmap, mScreenWidth);
				// Parks half the icon plus 3 px past the left edge; with mViewWidth 100 this gives
				// x = -53.
				params.x = -mViewWidth / 2 - (5 - 2);
				mManager.updateViewLayout(JSFloatView.this, params);
			}
		}
	};
	Runnable right = new Runnable() {
		public void run() {
			if (isVisible) {
				BitmapUtil.setImageRes(mActivity, JSFloatView.this, mBitmap, mScreenWidth);
				// Mirror of the left tuck: with screen width 1080 and view width 100, x = 1033.
				params.x = mScreenWidth - mViewWidth / 2 + (5 - 2);
				mManager.updateViewLayout(JSFloatView.this, params);
			}
		}
	};

	/**
	 * @param activity
	 *            所在的activity
	 * @param bitmap
	 *            图标
	 */
	public JSFloatView(Activity activity, Bitmap bitmap, JSMasterGotUserInfo csMasterGotUserInfo) {
		super(activity);
		this.mActivity = activity;
		this.mBitmap = bitmap;
		this.csMasterGotUserInfo = csMasterGotUserInfo;
		init(mActivity, mBitmap);
	}

	/**
	 * While the 1000 ms translation runs, isAnimation is true, and ACTION_UP then schedules no
	 * tuck.
	 */
	protected void fromAnimation(int x, int y, int x1, int y1) {
		TranslateAnimation anim = new TranslateAnimation(x, x1, y, y1);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimation = false;

			}
		});
		setAnimation(anim);
		startAnimation(anim);
	}

	private void init(Context context, Bitmap bitmap) {
		ViewConfiguration vc = ViewConfiguration.get(context);
		mSlop = vc.getScaledTouchSlop();
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		BitmapUtil.setImageRes(context, this, bitmap, mScreenWidth);
		mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// NOT_FOCUSABLE leaves key input with the activity, NOT_TOUCH_MODAL passes touches outside
		// the icon to windows behind it, and LAYOUT_NO_LIMITS lets x go negative for the tuck.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.LAST_APPLICATION_WINDOW, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		// Starts at the left edge, 35 px below mid-height: a 1920 px tall screen gives y = 995.
		params.y = mScreenHeight / 2 + 35;
		// x was just set to 0, so the left tuck is always scheduled here.
		if (params.x == 0) {
			// 贴到屏幕左部
			isVisible = true;
			handler.postDelayed(left, 3000);
		}

		locations = new int[2];
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// mViewWidth stays 0 until the first layout; the listener removes itself so it is
				// measured only once.
				mViewWidth = getWidth(); // 获取宽度
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		setOnClickListener(new FloatMenuClickListener());
		// 状态栏隐藏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		// Adding the view here puts the float on screen as soon as it is constructed.
		mManager.addView(this, params);
	}

	public WindowManager.LayoutParams getParams() {
		return params;
	}

	public void setParams(WindowManager.LayoutParams params) {
		this.params = params;
		mManager.updateViewLayout(this, params);
	}

	private class FloatMenuClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Reuses the dialog between clicks; hideFloatView clears it, so the next click after
			// that creates a fresh one.
			if (popupDialog == null) {
				popupDialog = new JSPopupDialog(mActivity, csMasterGotUserInfo);
			}
			popupDialog.initView();
			popupDialog.show();

			// 打开弹窗以后，延时400毫秒关闭悬浮窗
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					JSFloatViewManager.getInstance().hideFloatView();
				}
			}, 400);

		}
	}

	private JSPopupDialog popupDialog;
	private int[] locations;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			BitmapUtil.setImageRes(mActivity, JSFloatView.this, mBitmap, mScreenWidth);
			isVisible = false;
			mDown = true;
			initialX = params.x;
			initialY = params.y;
			initialTouchX = event.getRawX();
			initialTouchY = event.getRawY();
			// initialX keeps the tucked value; these two checks only pull the icon fully back
			// inside the screen.
			if (initialX < 0) {
				params.x = 0;
				mManager.updateViewLayout(this, params);
			}
			if (initialX > mScreenWidth - mViewWidth) {
				params.x = mScreenWidth - mViewWidth;
				mManager.updateViewLayout(this, params);
			}
			// Cancels any pending tuck so it cannot move the icon during the touch.
			handler.removeCallbacks(left);
			handler.removeCallbacks(right);
			break;
		case MotionEvent.ACTION_UP:
			// Uses initialX, the position at touch down, so an icon that was tucked when touched
			// is snapped back on release.
			if (initialX < 0) {
				params.x = 0;
				mManager.updateViewLayout(this, params);
			}
			if (initialX > mScreenWidth - mViewWidth) {
				params.x = mScreenWidth - mViewWidth;
				mManager.updateViewLayout(this, params);
			}
			getLocationOnScreen(locations);
			if (!isAnimation) {
				// The side comes from the icon's left edge versus mid-screen less half its width:
				// with width 1080 and icon 100, x below 490 tucks left.
				if (locations[0] < mScreenWidth / 2 - mViewWidth / 2) {
					isVisible = true;
					isLeft = true;
					handler.postDelayed(left, 3000);
				} else {
					isVisible = true;
					isLeft = false;
					handler.postDelayed(right, 3000);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int raX = (int) event.getRawX();
			int raY = (int) event.getRawY();
			int moveX = (int) (raX - initialTouchX);
			int moveY = (int) (raY - initialTouchY);
			// Movement within the touch slop is still treated as a tap, so the icon stays put.
			if (Math.abs(moveX) > mSlop || Math.abs(moveY) > mSlop) {
				if (mDown) {
					// A one-off synthetic CANCEL sent to this view makes the ImageView drop the
					// press, so a drag does not end in a click.
					MotionEvent e = MotionEvent.obtain(event);
					e.setAction(MotionEvent.ACTION_CANCEL);
					onTouchEvent(e);
					e.recycle();
					mDown = false;
				}

				// The position follows the raw finger delta from the touch-down point, applied to
				// the params captured at ACTION_DOWN.
				params.x = initialX + (int) (event.getRawX() - initialTouchX);
				params.y = initialY + (int) (event.getRawY() - initialTouchY);
				mManager.updateViewLayout(this, params);

			}
			break;
		}

		// Passing every event on to ImageView keeps click detection working for the listener.
		return super.onTouchEvent(event);
	}

	public void hideFloatView() {
		if (mManager != null) {
			// Clearing isVisible makes any tuck still queued do nothing. Nulling mManager makes
			// further calls no-ops, so the view is removed only once.
			isVisible = false;
			popupDialog = null;
			mManager.removeViewImmediate(this);
			mManager = null;
		}
	}
	public void updateLayout(){
		handler.removeCallbacks(left);
		handler.removeCallbacks(right);
		BitmapUtil.setImageRes(mActivity, this, mBitmap, mScreenWidth);
		// Posted with no delay, so it runs after the current message. It snaps the icon fully onto
		// the last side and re-arms that side's tuck.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if (isLeft) {  
					params.x = 0;
					mManager.updateViewLayout(JSFloatView.this, params);
					handler.postDelayed(left, 3000);
				}else{
					params.x = mScreenWidth - mViewWidth;
					mManager.updateViewLayout(JSFloatView.this, params);
					handler.postDelayed(right, 3000);
				}
				
			}
			
		}, 0);

	}
	/**
	 * Forwards an activity result to the popup dialog; when no dialog exists, the result is
	 * dropped.
	 */
	public void uploadFile(int requestCode, int resultCode, Intent data){
		if (popupDialog != null) {
			popupDialog.uploadFile(requestCode, resultCode, data);
		}
		
	}
}
