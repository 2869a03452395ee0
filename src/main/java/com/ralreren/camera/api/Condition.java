/*
 * A single-method gate: each implementation answers, through isAllowed, whether something may
 * proceed.
 */
package com.ralreren.camera.api;

public interface Condition {

    public boolean isAllowed();
}
