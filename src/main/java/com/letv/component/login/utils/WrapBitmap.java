/*
 * Package-private holder pairing a Bitmap, null until set, with a String tag.
 */
package com.letv.component.login.utils;

import android.graphics.Bitmap;

class WrapBitmap {
    Bitmap bitmap = null;
    String tag = "";
}
