/*
 * Resolves a resource id at run time from its type and name, such as type "drawable";
 * getIdentifier returns 0 when nothing matches.
 */
package com.fendetia.facesdk.common;

import android.content.Context;

/**
 * Resource ids looked up by type and name in the app's package.
 */
public class ResUtils {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
