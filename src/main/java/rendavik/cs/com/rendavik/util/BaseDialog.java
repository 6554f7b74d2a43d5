/*
 * Builds a dialog with no title, a transparent background and the window centered, with its size
 * chosen in onCreate from the orientation and screen size. The window either fills the screen or
 * uses a fixed dp width or height multiplied by mScale. onCreate calls the four abstract hooks
 * through initView in a fixed order: load the layout, look up views, run setup logic, then attach
 * listeners. Subclasses can also load layouts and look up views by resource name through
 * ResourceUtil.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import rendavik.cs.com.rendavik.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
	/**
	 * Multiplier for the dp sizes and the aspect-derived height; constructors that take no scale
	 * leave it at 1.
	 */
	private float mScale = 1;
	private boolean mMatchParent = false;

	public BaseDialog(Context context, boolean matchParent) {
		super(context, R.style.NotAnimationDialogStyle);
		this.mMatchParent = matchParent;
	}

	public BaseDialog(Context context, float scale) {
		super(context, R.style.NotAnimationDialogStyle);
		this.mScale = scale;
	}

	/**
	 * @param styleName
	 *            样式资源名
	 */
	public BaseDialog(Context context, float scale, String styleName) {
		// The style is looked up from its resource name at run time instead of through a compiled
		// R constant.
		super(context, ResourceUtil.getStyleId(context, styleName));
		this.mScale = scale;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android needs window features to be requested before any content is set, so this runs
		// before initView inflates the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		if (mMatchParent) {
			params.width = CommonUtil.getWidthMetrics(getContext());
			params.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
				if(CommonUtil.getScreenWidth(getContext())>=720){
					
					// The window is sized in dp scaled by mScale; the matchParent constructor with
					// matchParent false keeps the scale of 1.
					params.width = CommonUtil.dip2px(getContext(), 420 * mScale);
				}else if(CommonUtil.getScreenWidth(getContext())>=480){
					params.width = CommonUtil.dip2px(getContext(), 380 * mScale);
				}else{
					// On narrow portrait screens the width is nine tenths of the screen width,
					// using integer math, e.g. 400 px becomes 360 px.
					params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				
				// The height keeps a 480:450 ratio to the width and is multiplied by mScale again,
				// e.g. a width of 900 px at scale 1 gives a height of 960 px.
				params.height = (int) ((float) params.width * 480f / 450f * mScale);
			} else {
				if(CommonUtil.getScreenHeight(getContext())>=720){
					
					params.height = CommonUtil.dip2px(getContext(), 420 * mScale);
				}else if(CommonUtil.getScreenHeight(getContext())>=480){
					params.height = CommonUtil.dip2px(getContext(), 380 * mScale);
				}else {
					// On short landscape screens the height is 88% of the screen height times
					// mScale, e.g. 400 px gives 352 px at scale 1.
					params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				
				// In landscape the width is always half the screen width, e.g. 1920 px becomes 960
				// px, whatever mScale is.
				params.width = CommonUtil.getWidthMetrics(getContext()) * 8 / 16;
			}
		}
		params.gravity = Gravity.CENTER;
		window.setDimAmount(0.6f);
		
		window.setAttributes(params);
		this.setCanceledOnTouchOutside(false);
	}

	private void initView() {
		// The layout must be inflated before lookups, and views must be found before logic or
		// listeners use them, so this order must not change.
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	protected abstract void loadLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

	public void setContentView(String layoutName) {
		int layoutId = ResourceUtil.getLayoutId(getContext(), layoutName);
		super.setContentView(layoutId);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public View findViewById(String idName) {
		int id = ResourceUtil.getId(getContext(), idName);
		return super.findViewById(id);
	}
}
