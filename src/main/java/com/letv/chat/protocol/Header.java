/*
 * Plain holder for the header fields, filled by ProtocolHandler when reading and read by it when
 * writing; the byte layout comes from ProtocolHandler's put and get order, not from this class.
 */
package com.letv.chat.protocol;

/**
 * The 24-byte packet header: int version, int body length (read by the frame decoder at offset
 * 4), short cmd, short reserved, int from, int to, int seq; the JSON body follows.
 */
public class Header {

	/**
	 * Must equal the bytes ProtocolHandler writes: 4 + 4 + 2 + 2 + 4 + 4 + 4 = 24.
	 */
	public static final int LENGTH = 24;

	/**
	 * Defaults to 1 for new headers; getHeaderObj overwrites it with the received value.
	 */
	private int version = 1;
	private int bodyLength;
	private short cmd;
	private int from;
	private int to;
	private int seq;

	public Header() {
	}

	/**
	 * bodyLength and seq stay 0 until set, and getProtocolBytes fills in bodyLength.
	 */
	public Header(short cmd, int from, int to) {
		this.cmd = cmd;
		this.from = from;
		this.to = to;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getBodyLength() {
		return bodyLength;
	}

	public void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	public short getCmd() {
		return cmd;
	}

	public void setCmd(short cmd) {
		this.cmd = cmd;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
