/*
 * Handler holding its target weakly; subclasses must allow mActivity.get() to return null.
 */
package rendavik.cs.com.rendavik.http;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class MyHandler<T> extends Handler {
    protected final WeakReference<T> mActivity;

    public MyHandler(T t) {
        super();
        mActivity = new WeakReference<T>(t);
    }
}
