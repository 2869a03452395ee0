package com.clj.fastble.exception;

/**
 * Part of the FastBle stand-in: why a BLE operation failed (a GATT status and a description).
 */
public class BleException {

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
