/*
 * Its only field is set once by the constructor and has no getter.
 */
package com.ralreren.camera.bean;

/**
 * Address of a camera found over Bluetooth.
 */
public class IPAddress {

    private String address;

    public IPAddress(String address) {
        this.address = address;
    }
}
