/*
 * Reuses PanoramaRequest's Pano response type and only changes the path to
 * "panorama/{id}/getPlayUrl".
 */
package com.ralreren.camera.api;

/**
 * 获取全景视频流地址
 */
public class PanoramaPlayUrlRequest extends PanoramaRequest {

    public PanoramaPlayUrlRequest(String panoramaId) {
        super(panoramaId);
    }

    @Override
    protected String getPath() {
        return "panorama/"+ panoramaId + "/getPlayUrl";
    }

}
