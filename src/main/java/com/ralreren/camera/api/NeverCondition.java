/*
 * A Condition that denies every check: isAllowed returns false whatever the state.
 */
package com.ralreren.camera.api;

public class NeverCondition implements Condition {

    @Override
    public boolean isAllowed() {
        return false;
    }

}
