/*
 * Single-method interface returning a captured Bitmap, stored by setScreenCapturer.
 */
package com.midevio.master.api;

import android.graphics.Bitmap;

public interface JSScreenCapturer {
    Bitmap caputureImage();
}
