/*
 * Builds and shows a non-cancelable loading dialog with an animated image and a message. The
 * Dialog is returned so the caller can later close it through dismiss, which tolerates null.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import rendavik.cs.com.rendavik.R;

/**
 * 加载中对话框
 */
public class DialogUtils {

	public static Dialog showProgress(Context context, String msg, DialogInterface.OnDismissListener listener) {
		// Inflated with no parent; the dialog becomes the view's container at setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.cs_loading_dialog, null);
		ImageView image = view.findViewById(R.id.im_loding);
		// by name: aapt keeps type 0x7f01 for attr, so R.anim's number is not the packaged one
		image.startAnimation(AnimationUtils.loadAnimation(context,
				context.getResources().getIdentifier("cs_loading_animation", "anim", context.getPackageName())));
		((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.cs_loading_dialog);
		// The back key and outside touches cannot close it, so the returned Dialog must be
		// dismissed explicitly or it stays on screen.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.setOnDismissListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * Does nothing for null or an already hidden dialog, so repeated calls have no effect.
	 */
	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
