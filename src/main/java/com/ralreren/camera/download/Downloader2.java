/*
 * Contract for one download: its url, start, pause, cancel and delete controls, a Status value and
 * an execute listener. Status carries the same 0 to 4 codes as DownloadState.
 */
package com.ralreren.camera.download;

public interface Downloader2 {

    public enum Status {
        STATUS_DOWNLOADING(0x00),//下载中
        STATUS_PAUSE(0x01),//暂停
        STATUS_WAIT(0x02),//等待
        STATUS_COMPLETE(0x03),//已完成
        STATUS_ERROR(0x04);//错误

        private int code;

        Status(int code) {
            this.code = code;
        }

    };//状态

    public String getUrl();

    public void start();

    public void pause();

    public void cancel();

    public void delete();

    public Status getStatus();

    public void setOnExecuteListener(DownloadListener listener);

}
