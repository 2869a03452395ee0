/*
 * Checked wrapper that keeps the underlying failure as its cause.
 */
package com.android.b.a;

/**
 * Thrown by {@link c_2} when the camera can't be opened.
 */
public class b_2 extends Exception {

    public b_2(Throwable cause) {
        super(cause);
    }
}
