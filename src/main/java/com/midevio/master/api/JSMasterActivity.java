/*
 * Abstract Activity whose subclasses must supply the before-splash and splash-finished hooks.
 */
package com.midevio.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class JSMasterActivity extends Activity {

    public abstract void onSplashFinish();

    public abstract void onSplashBefore(Context context, Bundle bundle);

}
