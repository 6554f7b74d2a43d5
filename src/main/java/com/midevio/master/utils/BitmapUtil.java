package com.midevio.master.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 浮标图片: shows the bitmap scaled to a tenth of the screen width.
 */
public class BitmapUtil {

    public static void setImageRes(Context context, ImageView view, Bitmap bitmap, int screenWidth) {
        // The height keeps the aspect ratio through integer division. For example, a 1080-wide
        // screen gives a width of 108, and a 200×100 bitmap becomes 108×54.
        int width = screenWidth / 10;
        view.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, width * bitmap.getHeight() / bitmap.getWidth(), true));
    }
}
