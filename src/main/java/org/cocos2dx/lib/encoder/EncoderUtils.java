/*
 * Keeps process-wide static state for an encoder: an on/off flag and a list of device model names.
 * It also passes RGBA frame bytes to a native RGBA-to-YUV420p conversion. The flag and the list
 * are independent, since matchesDeviceModel compares Build.MODEL against the list without reading
 * the flag.
 */
package org.cocos2dx.lib.encoder;

import android.os.Build;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

public class EncoderUtils {

    private static boolean enabled;
    private static LinkedList deviceModels;

    static {
        EncoderUtils.deviceModels = new LinkedList();
        EncoderUtils.enabled = false;
    }

    public static void convertFrame(final int n, final ByteBuffer byteBuffer, final byte[] array, final ByteBuffer byteBuffer2, final int n2, final int n3) {
        // Only the backing arrays of the two buffers reach native code, so both must be
        // array-backed and writable or array() throws; the int and byte[] parameters are not
        // passed on.
        convertrgba2yuv420p(byteBuffer.array(), byteBuffer2.array(), n2, n3);
    }

    public static void addDeviceModel(final String s) {
        EncoderUtils.deviceModels.add(s);
    }
    
    public static void setEnabled(final boolean b) {
        EncoderUtils.enabled = b;
    }
    
    public static boolean isEnabled() {
        return EncoderUtils.enabled;
    }
    
    // True if the current device's model is in the registered list (case-insensitive).
    public static boolean matchesDeviceModel() {
        final String model = Build.MODEL;
        final Iterator<String> iterator = EncoderUtils.deviceModels.iterator();
        boolean b;
        do {
            final boolean hasNext = iterator.hasNext();
            b = false;
            // An empty list, or one with no match, ends here with false.
            if (!hasNext) {
                return b;
            }
            b = model.equalsIgnoreCase((String)iterator.next());
        } while (!b);
        return true;
    }

    public static void clearDeviceModels() {
        EncoderUtils.deviceModels.clear();
    }

    private static native void convertrgba2yuv420p(final byte[] p0, final byte[] p1, final int p2, final int p3);
}
