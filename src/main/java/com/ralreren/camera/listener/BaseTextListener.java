/*
 * Callback receiving a single text value; every other listener here extends it.
 */
package com.ralreren.camera.listener;

public interface BaseTextListener {
    void onText(String text);
}
