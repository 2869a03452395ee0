/*
 * Read-only holder of one camera's status code, with no setter.
 */
package com.ralreren.camera.bean;

/**
 * State of one camera of a multi-camera live.
 */
public class MachineState {

    private int status;

    public int getStatus() {
        return status;
    }
}
