/*
 * Turns a Header and any body object into one big-endian packet, and splits a received packet back
 * into a header and body bytes. Both getHeaderObj and getBody assume the header starts at byte 0.
 */
package com.letv.chat.client;

import com.alibaba.fastjson.JSON;
import com.letv.chat.protocol.Header;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Builds and reads packets: a {@link Header} (big-endian) followed by the UTF-8 JSON body.
 */
public class ProtocolHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] getProtocolBytes(Header header, Object body) {
		// A null body sends no bytes and a length of 0; otherwise the length counts UTF-8 bytes,
		// not characters, so a three-character CJK string counts 9.
		byte[] b = body == null ? new byte[0] : JSON.toJSONString(body).getBytes(UTF8);
		// The caller's Header object is updated too, so afterwards it carries the length that was
		// sent.
		header.setBodyLength(b.length);
		ByteBuffer buf = ByteBuffer.allocate(Header.LENGTH + b.length);
		// The reserved short is always written as 0, and the put order here is the wire layout
		// that getHeaderObj reads back.
		buf.putInt(header.getVersion()).putInt(b.length).putShort(header.getCmd()).putShort((short) 0)
				.putInt(header.getFrom()).putInt(header.getTo()).putInt(header.getSeq()).put(b);
		return buf.array();
	}

	public static Header getHeaderObj(byte[] bytes) {
		if (bytes == null || bytes.length < Header.LENGTH) {
			return null;
		}
		ByteBuffer buf = ByteBuffer.wrap(bytes);
		Header header = new Header();
		header.setVersion(buf.getInt());
		header.setBodyLength(buf.getInt());
		header.setCmd(buf.getShort());
		// Skips the two reserved bytes.
		buf.getShort();
		header.setFrom(buf.getInt());
		header.setTo(buf.getInt());
		header.setSeq(buf.getInt());
		return header;
	}

	public static byte[] getBody(byte[] bytes) {
		// The body is taken as all bytes after the header, not bodyLength bytes.
		int n = Math.max(0, bytes.length - Header.LENGTH);
		byte[] body = new byte[n];
		System.arraycopy(bytes, Header.LENGTH, body, 0, n);
		return body;
	}
}
