package com.ralreren.camera.polling;

/*
 * Description: 轮询接口
 */
public interface Polling {
    /**启动轮询
     *
     */
    void start();

    /**停止轮询
     *
     */
    void stop();

    /**加入轮询
     *
     */
    void join(Polling polling);

    /**
     * 轮询的具体操作
     */
    void onPolling();

    /**
     * 判断是否在轮询中
     */
    boolean isPolling();

}
