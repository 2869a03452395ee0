/*
 * Callbacks through which the MiFi connect screen learns the outcome of each MiFi check, plus a
 * switch for muting.
 */
package com.ralreren.camera.contract.mifi;

/**
 * What MiFiConnectPresenter tells the MiFi connect screen: the MiFi's token (its IMEI, null when
 * the MiFi is not reached) and whether the MiFi took the user and was bound (setFullscreen).
 */
public interface MiFiConnectView {

    void setToken(String token);

    void setFullscreen(boolean connected);

    void setMuted(boolean muted);
}
