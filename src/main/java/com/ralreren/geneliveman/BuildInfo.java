/*
 * Compile-time constants describing a release build: debug switch, version name and code,
 * application id, build type and flavor.
 */
package com.ralreren.geneliveman;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "3.0.0";
    public static final int VERSION_CODE = 300;
    public static final String APPLICATION_ID="com.ralreren.geneliveman";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
