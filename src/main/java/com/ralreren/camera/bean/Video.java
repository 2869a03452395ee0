package com.ralreren.camera.bean;

/**
 * 视频model
 */
public class Video extends Content {
}
