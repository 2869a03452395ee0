/*
 * Checked exception that carries only a detail message, passed straight to Exception.
 */
package com.ralreren.geneliveman.wifi;

public class WifiException extends Exception {
    public WifiException(String detailMessage) {
        super(detailMessage);
    }
}
