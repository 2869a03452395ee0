/*
 * Reads H.264 parameter sets from an MP4-style file. The constructor seeks past the box header at
 * the given offset, scans byte by byte for the avcC tag and then reads one SPS and one PPS into
 * arrays. The getters return them as unwrapped Base64 and return three SPS bytes as hex. Read
 * errors are swallowed, which leaves the fields unset.
 */
package com.le.share.streaming;

import android.util.Base64;

import java.io.IOException;
import java.io.RandomAccessFile;

final class AvcConfigReader {
	
	private byte[] buffer = new byte[4];
	private byte[] pps, sps;
	private RandomAccessFile file;
	private long atomOffset = 0;
	private int spsLength, ppsLength;

	public AvcConfigReader(RandomAccessFile file, long offset) {
		this.file = file;
		this.atomOffset = offset;
		
		// Order matters: readParameterSets reads from wherever seekAvcAtom left the file pointer,
		// and neither boolean result is checked.
		seekAvcAtom();
		readParameterSets();
	}

	private boolean readParameterSets() {
		try {
			// Skips the six fixed avcC fields and the high byte of the 16-bit SPS length, so only
			// the low byte is taken as the length.
			file.skipBytes(7);
			spsLength = (file.readByte() & 0xff);
			
			sps = new byte[spsLength];
			file.read(sps, 0, spsLength);
			
			// Skips the PPS count byte and the high byte of the PPS length.
			file.skipBytes(2);
			ppsLength = (file.readByte() & 0xff);
			
			pps = new byte[ppsLength];
			file.read(pps, 0, ppsLength);

			return true;
		} catch (IOException ignored) {}
		return false;
	}

	private boolean seekAvcAtom() {
		try {
			// Starts 8 bytes past the offset, skipping a box's size and type fields.
			file.seek(atomOffset + 8);

			// Scan for "avcC"
			while (true) {
				int c = file.read();
				if (c == -1) return false;
				if (c == 'a') {
					// On a false match the three bytes just read are not rescanned; the search
					// carries on after them.
					file.read(buffer, 0, 3);

					if (buffer[0] == 'v' && buffer[1] == 'c' && buffer[2] == 'C') {
						// We have the magic word
						return true;
					}
				}
			}
		} catch (IOException ignored) {}
		return false;
	}

	public final String getProfileLevelHex() {
		
		int p = 1;
		String h;
		StringBuilder builder = new StringBuilder();
		byte[] data = sps;
		
		// Emits sps[1] through sps[3], each padded to two hex digits; bytes 0x42, 0x00 and 0x1E
		// give "42001e".
		do {
			h = Integer.toHexString(data[p] & 255);
			if (h.length() < 2) h = "0" + h;
			builder.append(h);
			p++;
		}
		while (p < 4);
		
		return builder.toString();
	}

	public final String getPpsBase64() {
		return Base64.encodeToString(pps, 0, ppsLength,
				Base64.NO_WRAP);
	}

	public final String getSpsBase64() {
		return Base64.encodeToString(sps, 0, spsLength,
				Base64.NO_WRAP);
	}
	
}
