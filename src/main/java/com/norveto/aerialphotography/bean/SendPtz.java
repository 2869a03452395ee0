/*
 * Builds outgoing PTZ command frames made of a 4-byte head, a 4-byte length, a 4-byte type field
 * and the content. length always counts the type field plus the content, and every way of setting
 * content keeps it in step.
 */
package com.norveto.aerialphotography.bean;

import android.util.Log;

import com.norveto.aerialphotography.utils.ByteUtils;
import com.norveto.aerialphotography.utils.Hex;

public class SendPtz extends PTZData {
	private String name;
	private boolean isResponse;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isResponse() {
		return isResponse;
	}

	public void setResponse(boolean isResponse) {
		this.isResponse = isResponse;
	}

	public SendPtz(String name, int cmdType, byte[] cmdContent) {
		super();
		setName(name);
		this.head = SENDHEAD;
		this.cmdType = cmdType;
		this.cmdContent = cmdContent;
		this.length = this.cmdContent.length + 4;
	}

	public SendPtz(int cmdType, byte[] cmdContent) {
		super();
		this.head = SENDHEAD;
		this.cmdType = cmdType;
		if(cmdContent != null) {
			this.cmdContent = cmdContent;
			this.length = this.cmdContent.length + 4;
		}
		else {
			this.length = 4;
		}
	}
	
	@Override
	public void setCmdContent(byte[] cmdContent) {
		this.length = cmdContent.length + 4;
		super.setCmdContent(cmdContent);
	}
	
	@Override
	public byte[] toSendBytes() {
		// The total size adds the head and length fields to length. For example, 6 content bytes
		// give length 10 and an 18-byte frame.
		int len = this.length + 8;
		byte[] buf = new byte[len];
		System.arraycopy(head, 0, buf, 0, 4);
		byte[] lenByte = ByteUtils.intToByte4Re(this.length);
		System.arraycopy(lenByte, 0, buf, 4, 4);
		byte[] typeByte = new byte[4];
		// Only the low 8 bits of cmdType are written; the other three type bytes stay zero.
		typeByte[0] = (byte) cmdType;
		System.arraycopy(typeByte, 0, buf, 8, 4);
		if (cmdContent != null) {
			System.arraycopy(cmdContent, 0, buf, 12, cmdContent.length);
		}
		Log.d("send_ptz", "发送数据：" + Hex.printStringDivision(Hex.encodeHexStr(buf).toUpperCase(),2));
		return buf;
	}
}
