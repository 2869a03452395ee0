/*
 * Connection and streaming states that the handler and sender threads check.
 */
package com.le.share.streaming.rtmp;

enum RtmpStatus {
    RTMP_STATUS_CLOSED,
    RTMP_STATUS_CONNECTING,
    RTMP_STATUS_CONNECTED,
    RTMP_STATUS_CLOSING,
    RTMP_STATUS_STREAMING,
    ;
}
