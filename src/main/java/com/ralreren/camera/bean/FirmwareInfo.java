package com.ralreren.camera.bean;

/**
 * Firmware reply of the older firmware request; no field is read.
 */
public class FirmwareInfo {
}
