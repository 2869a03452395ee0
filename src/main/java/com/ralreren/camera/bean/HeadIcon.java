package com.ralreren.camera.bean;

/**
 * Reply of /user/genHeadImgUrl; no field is read.
 */
public class HeadIcon {
}
