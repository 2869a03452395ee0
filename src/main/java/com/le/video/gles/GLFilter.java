/*
 * Wraps a native filter handle: the constructor creates it from a name and a config string, the
 * setters pass key and value parameters to it, and addTarget links this filter's output to another
 * filter's handle so several can form a chain.
 */
package com.le.video.gles;

/**
 * One node of the native filter engine, created by effect name.
 */
public class GLFilter {
    /**
     * Handle returned by createfilter and kept for the object's life; every native call passes it,
     * and getNativeFilter hands it to the pipeline calls.
     */
    private final long nativeFilter;

    public GLFilter(String name, String config) {
        nativeFilter = createfilter(name, config);
    }

    public long getNativeFilter() {
        return nativeFilter;
    }

    public void setIntParameter(String key, int value) {
        setintparameter(nativeFilter, key, value);
    }

    public void setStringParameter(String key, String value) {
        setstringparameter(nativeFilter, key, value);
    }

    public void addTarget(GLFilter target) {
        addtarget(nativeFilter, target.nativeFilter);
    }

    private static native long createfilter(String name, String config);

    private static native void setintparameter(long filter, String key, int value);

    private static native void setstringparameter(long filter, String key, String value);

    private static native void addtarget(long filter, long target);
}
