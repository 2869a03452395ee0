package com.ralreren.camera.bean;

/**
 * Reply of /startuppage/getinfo; no field is read.
 */
public class AdBean {
}
