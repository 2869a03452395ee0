/*
 * Callback with one no-argument method, onComplete, and no result value.
 */
package com.ralreren.geneliveman.wifi;

public interface WifiCallback {

    void onComplete();

}
