/*
 * Shows a toast for a caller-chosen number of milliseconds. show() keeps re-showing a LENGTH_LONG
 * Toast from a main-looper Handler until a deadline, then cancels it. Each instance inflates its
 * layout once and keeps the Toast and the duration. The display work is posted to the main looper,
 * so show() itself can be called from any thread.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import rendavik.cs.com.rendavik.R;

/**
 * 可指定显示时长（毫秒）的提示
 */
public class GenericToast {

	private final Toast toast;
	private final int duration;
	/**
	 * Bound to the main looper so every toast.show and cancel runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private GenericToast(Context context, CharSequence text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
		((TextView) view.findViewById(R.id.message)).setText(text);
		toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		this.duration = duration;
	}

	public static GenericToast makeText(Context context, CharSequence text, int duration) {
		return new GenericToast(context, text, duration);
	}

	/**
	 * 在 LENGTH_LONG 结束前重复显示，到时长后取消
	 */
	public void show() {
		final long end = SystemClock.uptimeMillis() + duration;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reschedules every min(left, 3000) ms. With duration 7000, the runs at 0, 3000
				// and 6000 show the toast, and the run at 7000 finds left is 0 and cancels. A
				// duration of 0 or less cancels without ever showing.
				long left = end - SystemClock.uptimeMillis();
				if (left > 0) {
					toast.show();
					handler.postDelayed(this, Math.min(left, 3000));
				} else {
					toast.cancel();
				}
			}
		});
	}
}
