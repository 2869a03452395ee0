/*
 * Extends the text callback with two callbacks that each take two strings.
 */
package com.ralreren.camera.listener;

public interface InfoListener extends BaseTextListener {

    void onInfo(String charSequence, String s);

    void onUpdate(String charSequence, String s);
}
