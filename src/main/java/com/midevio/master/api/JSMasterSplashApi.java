/*
 * Same two splash hooks as JSMasterActivity, declared as an interface.
 */
package com.midevio.master.api;

import android.content.Context;
import android.os.Bundle;

public interface JSMasterSplashApi {

    void onSplashFinish();

    void onSplashBefore(Context context, Bundle bundle);

}
