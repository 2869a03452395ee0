/*
 * Frames and unframes a binary command protocol. The send constructor plus toSendBytes build an
 * outgoing frame. resolveData scans a received buffer for frames that DataPackage1 and
 * DataPackage2 then decode.
 */
package com.norveto.aerialphotography.bean;

import android.util.Log;

import com.norveto.aerialphotography.utils.ByteUtils;
import com.norveto.aerialphotography.utils.Hex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PTZData {
	/**接收协议包头**/
	public static final byte[] RECEIVEHEAD= new byte[]{(byte)0xf0,(byte)0xff,(byte)0xff,(byte)0xff};
	/**发送协议包头**/
	public static final byte[] SENDHEAD= new byte[]{(byte)0xf1,(byte)0xff,(byte)0xff,(byte)0xff};
	/** 命令包头 **/
	public byte[] head;
	/** 数据长度 **/
	public int length;
	/** 类型 **/
	public int cmdType;
	/** 数据内容 **/
	public byte[] cmdContent;
	/** 类型 **/
	public static final int[] TYPE={0X01,0X02,0X03,0X10,0X11,0X21,0X22,0X30,0X31,0X32,0X23,0X12};
	/**默认构造方法**/
	public PTZData(){};
	/**发送时使用的构造方法，根据数据类型和内容进行初始化**/
	public PTZData(int cmdType,byte[] cmdContent){
		// length counts the 4-byte type slot plus the content, so 6 content bytes give a length of
		// 10. With null content the length is 4.
		head=SENDHEAD;//发送包头
		this.cmdType=cmdType;
		if (cmdContent!=null) {
			this.cmdContent=cmdContent;
			length=this.cmdContent.length+4;
		}else {
			length=4;//默认长度为4
		}
	}

	public byte[] getHead() {
		return head;
	}
	public void setHead(byte[] head) {
		this.head = head;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getCmdType() {
		return cmdType;
	}
	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}
	public byte[] getCmdContent() {
		return cmdContent;
	}
	public void setCmdContent(byte[] cmdContent) {
		this.cmdContent = cmdContent;
	}
	/**
	 * 按协议拼接发送数据：包头、长度、类型、数据内容
	 */
	public byte[] toSendBytes(){
		// The frame is 4 head bytes, 4 length bytes, the 4-byte type slot and then the content, so
		// 8 bytes beyond length. A length of 10 gives an 18-byte array, and only the first byte of
		// the type slot is set.
		byte[] sendData=new byte[length+8];
		System.arraycopy(head,0, sendData, 0, 4);
		byte[] buffertem=ByteUtils.intToByte4Re(length);
		System.arraycopy(buffertem, 0, sendData, 4, 4);
		buffertem=new byte[4];
		buffertem[0]=(byte)cmdType;
		System.arraycopy(buffertem, 0, sendData, 8, 4);
		if (cmdContent!=null) {
			System.arraycopy(cmdContent, 0, sendData, 12, cmdContent.length);
		}
		Log.d("send_ptz", "发送数据："+Hex.printStringDivision(Hex.encodeHexStr(sendData).toUpperCase(), 2));
		return sendData;
	}
	@Override
	public String toString() {
		return "PTZData [head=" + Arrays.toString(head) + ", length=" + length
				+ ", cmdType=" + cmdType + ", cmdContent="
				+ Arrays.toString(cmdContent) + "]";
	}
	/**
	 * 将接收到的数据解析按照协议解析成PTZData
	 */
	public static List<PTZData> resolveData(byte[] receivedData){
		List<PTZData> PTZDatas=new ArrayList<PTZData>();
		if (receivedData!=null) {
			int dataLength=receivedData.length;
			if (dataLength>=50) {
				Log.d("20150507", "dataLength = "+dataLength+"  "+Hex.printStringDivision(Hex.encodeHexStr(receivedData).toUpperCase(), 2));
			}
			if (dataLength>=16) {
				int i = 0;
				while (i < dataLength && i + 3 < dataLength) {
					//循环查找接收协议包头F0FFFFFF，找到后放入队列中
					if (receivedData[i]==RECEIVEHEAD[0]&&receivedData[i+1]==RECEIVEHEAD[1]&&receivedData[i+2]==RECEIVEHEAD[2]&&receivedData[i+3]==RECEIVEHEAD[3]) {
						// A head too close to the end to hold the 12-byte header stops the scan,
						// and the partial tail is dropped.
						if (i + 12 > dataLength) {
							break;
						}
						//解析长度
						int packetLength=Hex.u32ToInt(i+4, receivedData);
						// A bad length is treated as a false head match and the scan moves on by
						// one byte. For example, a head at 0 with length 8 in a 20-byte buffer
						// copies content bytes 12 to 15, and scanning then resumes at 16.
						if (packetLength < 4 || packetLength - 4 > dataLength - (i + 12)) {
							i++;
							continue;
						}
						PTZData ptzData=new PTZData();
						ptzData.head=RECEIVEHEAD;//接收包头
						ptzData.length=packetLength;
						//解析类型
						ptzData.cmdType=receivedData[i+8];
						//解析数据
						byte[] bufferData=new byte[ptzData.length-4];
						System.arraycopy(receivedData, i+12, bufferData, 0, bufferData.length);
						ptzData.cmdContent=bufferData;
						i+=(12+bufferData.length);//将索引移到数据内容后面
						PTZDatas.add(ptzData);
						continue;
					}
					i++;
				}
			}
			Log.d("20150507", PTZDatas.toString());
		}
		return PTZDatas;
	}

	

}
