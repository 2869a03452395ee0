/*
 * Base for queued media packets, holding its own copy of the payload with its length and
 * timestamp.
 */
package com.le.share.streaming.rtmp;

abstract class RtmpPacket {
    public byte[] data;
    public int length;
    public int timestamp;

    public RtmpPacket(RtmpPublisher publisher, byte[] data, int size,
            int timestamp) {
        // The copy keeps the packet independent of later writes to the caller's buffer; a size
        // beyond data.length throws.
        this.data = new byte[size];
        System.arraycopy(data, 0, this.data, 0, size);
        this.length = size;
        this.timestamp = timestamp;
    }
}
