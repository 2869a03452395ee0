/*
 * Text callback with an additional callback that carries a title string.
 */
package com.ralreren.camera.listener;

public interface TitleListener extends BaseTextListener {

    void onTitle(String s);
}
