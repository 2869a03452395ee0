/*
 * Reads an H.264 stream from the inherited input on a worker thread and hands each NAL unit to the
 * publisher, stamped with the publisher's current timestamp. When delayMs is zero, units are
 * framed by a 4-byte big-endian length; otherwise each begins with a 00 00 00 01 start code, an
 * 8-byte header and 4 skipped bytes. A combined SPS/PPS unit is split and passed to openVideo, and
 * every other unit goes to sendVideo with type 5 marked as a key frame. Bad lengths or missing
 * start codes trigger resync, and the thread ends when a read hits end of stream or stop closes
 * the input.
 */
package com.le.share.streaming.rtmp;

import java.io.IOException;

public final class H264Packetizer extends BaseStreamReader implements Runnable {
	/**
	 * Reused across units and replaced only when a unit is longer than its capacity.
	 */
	private byte[] buffer;
	private Thread thread = null;
	private int nalLength = 0;
	private RtmpUtils clock = new RtmpUtils();
	private byte[] sps = null, pps = null;
	private byte[] avcConfigRecord = null;
	/**
	 * Sliding window over length or start-code bytes; after a length-mode resync, index 4 holds
	 * the NAL header byte already read.
	 */
	private byte[] headerBuffer = new byte[8];
	private RtmpPublisher publisher;

	public H264Packetizer(RtmpPublisher publisher) {
		this.publisher = publisher;
	}

	private int readFully(byte[] b, int off, int len) throws IOException {
		int sum, read;
		// Each pass adds the previous read's count; a negative read ends the loop and becomes an
		// IOException, so a normal return is always len.
		for (read = 0, sum = 0; sum < len && read >= 0; read = input.read(b, off
				+ sum, len - sum), sum += read)
			;
		if (read < 0) {
			throw new IOException("End of stream");
		}
		return sum;
	}

	private int readByte() throws IOException {
		int b = input.read();
		if (b < 0) {
			throw new IOException("End of stream");
		}
		return b;
	}

	// Scans the stream byte by byte until a plausible NAL header is found again
	private void resync() throws IOException {
		int type;
		new StringBuilder("Packetizer out of sync ! Let's try to fix that...")
				.append("(NAL length: ").append(nalLength).append(")");
		while (true) {
			// Length mode shifts a 5-byte window and accepts when byte 4 is a slice NAL (type 1 or
			// 5) and bytes 0-3 give a length from 1 to 99999, e.g. 00 00 01 2C then 0x65 gives
			// length 300 and type 5.
			if (delayMs == 0) {
				headerBuffer[0] = headerBuffer[1];
				headerBuffer[1] = headerBuffer[2];
				headerBuffer[2] = headerBuffer[3];
				headerBuffer[3] = headerBuffer[4];
				headerBuffer[4] = (byte) readByte();
				type = headerBuffer[4] & 0x1F;
				if (type == 5 || type == 1) {
					nalLength = headerBuffer[3] & 0xFF
							| (headerBuffer[2] & 0xFF) << 8
							| (headerBuffer[1] & 0xFF) << 16
							| (headerBuffer[0] & 0xFF) << 24;
					if (nalLength > 0 && nalLength < 100000) {
						System.nanoTime();
						return;
					} else if (nalLength != 0
							&& (headerBuffer[3] != (byte) 0xFF
									|| headerBuffer[2] != (byte) 0xFF
									|| headerBuffer[1] != (byte) 0xFF || headerBuffer[0] != (byte) 0xFF)) {
						continue;
					}
				}
			} else {
				// Start-code mode shifts a 4-byte window until it reads 00 00 00 01.
				headerBuffer[0] = headerBuffer[1];
				headerBuffer[1] = headerBuffer[2];
				headerBuffer[2] = headerBuffer[3];
				headerBuffer[3] = (byte) readByte();
				if (headerBuffer[0] == 0 && headerBuffer[1] == 0
						&& headerBuffer[2] == 0 && headerBuffer[3] == 1) {
					return;
				}
			}
		}
	}

	@Override
	public final void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		// The shared timestamp restarts from zero on every start.
		publisher.setTimestamp(0);
		// In length mode setSpsPps must have been called first, because the SPS and PPS lengths
		// are read here.
		if (delayMs == 0)
			publisher.openVideo(sps, sps.length, pps, pps.length);
	}

	/**
	 * Takes PPS first, then SPS. The record is byte 24, a 2-byte big-endian SPS length, the SPS, a
	 * 2-byte PPS length, then the PPS; e.g. a 10-byte SPS and a 4-byte PPS give 19 bytes, with the
	 * PPS length at index 13.
	 */
	public final void setSpsPps(byte[] pps, byte[] sps) {
		this.pps = pps;
		this.sps = sps;
		if (pps != null && sps != null) {
			avcConfigRecord = new byte[5 + sps.length + pps.length];
			avcConfigRecord[0] = (byte) 24;
			avcConfigRecord[1] = (byte) (sps.length >> 8);
			avcConfigRecord[2] = (byte) sps.length;
			avcConfigRecord[3 + sps.length] = (byte) (pps.length >> 8);
			avcConfigRecord[4 + sps.length] = (byte) pps.length;
			System.arraycopy(sps, 0, avcConfigRecord, 3, sps.length);
			System.arraycopy(pps, 0, avcConfigRecord, 5 + sps.length,
					pps.length);
		}
	}

	@Override
	public final void stop() {
		if (thread != null) {
			try {
				// Closing the input first unblocks a pending read, so run leaves through its
				// IOException handler and join can return.
				input.close();
			} catch (IOException e) {
			}
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			thread = null;
		}
	}

	@Override
	public final void run() {
		timestamp = 0;
		try {
			while (!Thread.interrupted()) {
				int stamp = 0, type, off = 0;
				if (delayMs == 0) {
					readFully(headerBuffer, 0, 4);
					nalLength = headerBuffer[3] & 0xFF
							| (headerBuffer[2] & 0xFF) << 8
							| (headerBuffer[1] & 0xFF) << 16
							| (headerBuffer[0] & 0xFF) << 24;
					if (nalLength > 1000000 || nalLength < 0) {
						resync();
						// resync already consumed the NAL header byte, so it is copied into
						// buffer[0] below and only the rest of the unit is read.
						off = 1;
					}
					stamp = (int) publisher.getTimestamp();
				} else {
					readFully(headerBuffer, 0, 4);
					if (headerBuffer[0] != 0 || headerBuffer[1] != 0
							|| headerBuffer[2] != 0 || headerBuffer[3] != 1) {
						resync();
					}
					// Bytes 4-7 of this header are a big-endian length that counts 4 more bytes,
					// which are read and dropped before the payload.
					readFully(headerBuffer, 0, 8);
					stamp = (int) publisher.getTimestamp();
					nalLength = headerBuffer[7] & 0xFF
							| (headerBuffer[6] & 0xFF) << 8
							| (headerBuffer[5] & 0xFF) << 16
							| (headerBuffer[4] & 0xFF) << 24;
					if (nalLength > 1000000 || nalLength < 0) {
						// An implausible length skips this unit without reading a payload; the
						// next pass starts by checking for a start code.
						continue;
					}
					readFully(headerBuffer, 0, 4);
					nalLength -= 4;
				}
				if (buffer == null || buffer.length < nalLength)
					buffer = new byte[nalLength];
				if (off > 0)
					buffer[0] = headerBuffer[4];
				readFully(buffer, off, nalLength - off);

				// The low 5 bits of the first byte are the NAL type; 7 and 8 are SPS and PPS.
				type = buffer[0] & 0x1F;
				if (type != 7 && type != 8) {
					boolean frameType = type == 5;
					publisher.sendVideo(buffer, nalLength, frameType, stamp);
				} else {
					// SPS and PPS arrive together, separated by a start code
					int count = 0, j;
					// count stops at the separator's offset; e.g. a 30-byte unit with the start
					// code at 12 yields a 12-byte SPS and a 30-12-4=14-byte PPS.
					while (count < nalLength) {
						if (buffer[count] == 0 && buffer[count + 1] == 0
								&& buffer[count + 2] == 0 && buffer[count + 3] == 1)
							break;
						count++;
					}
					sps = new byte[count];
					System.arraycopy(buffer, 0, sps, 0, count);
					for (j = count; j < nalLength;) {
						if (buffer[j] == 0 && buffer[j + 1] == 0
								&& buffer[j + 2] == 0 && buffer[j + 3] == 1)
							break;
						j++;
					}
					type = nalLength - count - 4;
					pps = new byte[type];
					System.arraycopy(buffer, count + 4, pps, 0, type);
					publisher.openVideo(sps, sps.length, pps, pps.length);
				}
			}
		} catch (IOException e) {
		}
	}
}
