/*
 * Builds a native effect name from a GLFilterType constant.
 */
package com.le.video.camcorder;

/**
 * Native effect names: FILTER_NORMAL is "GLNormalEffect", FITLER_CLASSIC_LOMO is
 * "GLClassicLomoEffect", FILTER_LIGHT_1 is "GLLight1Effect".
 */
final class GLFilterNames {

    static String getEffectName(GLFilterType type) {
        StringBuilder name = new StringBuilder("GL");
        // Drops the first 7 characters and title-cases each underscore part: FILTER_LIGHT_1 splits
        // into LIGHT and 1, giving Light1. An empty part, as from a double underscore, throws.
        for (String part : type.name().substring(7).split("_")) {
            name.append(part.charAt(0)).append(part.substring(1).toLowerCase());
        }
        return name.append("Effect").toString();
    }
}
