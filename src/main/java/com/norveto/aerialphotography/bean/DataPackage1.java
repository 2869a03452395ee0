/*
 * Decodes the payload of one received packet into flight-status fields. getDataPackage1 copies the
 * header fields of an already parsed PTZData, then reads each value from a fixed byte offset of
 * its content through Hex helpers. The rest of the class is plain accessors and a toString for
 * logging.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.utils.Hex;

public class DataPackage1 extends PTZData {
	/** 数据包1的头标志 **/
	private int cmdPackage1Head;
	/** 状态字 **/
	private int statuWord;
	/** 电压 **/
	private int voltage;
	/** 地速  **/
	private float speed;
	/** 离家距离  **/
	private float distance;
	/** 高度 **/
	private float height;
	/** 经度 **/
	private float lng;
	/** 纬度 **/
	private float lat;
	public int getCmdPackage1Head() {
		return cmdPackage1Head;
	}

	public void setCmdPackage1Head(int cmdPackage1Head) {
		this.cmdPackage1Head = cmdPackage1Head;
	}

	public int getStatuWord() {
		return statuWord;
	}

	public void setStatuWord(int statuWord) {
		this.statuWord = statuWord;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	@Override
	public String toString() {
		return "  DataPackage1 [cmdPackage1Head=" + cmdPackage1Head
				+ ", statuWord=" + statuWord + ", voltage=" + voltage
				+ ", speed=" + speed + ", distance=" + distance + ", height="
				+ height + ", lng=" + lng + ", lat=" + lat + "]";
	}

	/**
	 * Offsets are fixed: u16ToInt at 0 and 2, u32ToInt at 4, getHeightOrSpeedOrDistance at 8, 12
	 * and 16, and getLLValue at 20 and 24. The content must therefore extend past offset 24.
	 * cmdType is not checked here, so the caller decides which packets reach this decoder.
	 */
	public static DataPackage1 getDataPackage1(PTZData ptzData) {
		DataPackage1 dataPackage1=new DataPackage1();
		dataPackage1.setHead(ptzData.getHead());
		dataPackage1.setLength(ptzData.getLength());
		dataPackage1.setCmdType(ptzData.getCmdType());
		// The setters store references, so this object shares the source packet's head and content
		// arrays instead of copying them. Later changes to those arrays show up in both objects.
		dataPackage1.setCmdContent(ptzData.getCmdContent());
		dataPackage1.setCmdPackage1Head(Hex.u16ToInt(0, dataPackage1.getCmdContent()));
		dataPackage1.setStatuWord(Hex.u16ToInt(2, dataPackage1.getCmdContent()));
		dataPackage1.setVoltage(Hex.u32ToInt(4, dataPackage1.getCmdContent()));
		dataPackage1.setSpeed(Hex.getHeightOrSpeedOrDistance(8, dataPackage1.getCmdContent()));
		dataPackage1.setDistance(Hex.getHeightOrSpeedOrDistance(12, dataPackage1.getCmdContent()));
		dataPackage1.setHeight(Hex.getHeightOrSpeedOrDistance(16, dataPackage1.getCmdContent()));
		dataPackage1.setLng(Hex.getLLValue(20, dataPackage1.getCmdContent()));
		dataPackage1.setLat(Hex.getLLValue(24, dataPackage1.getCmdContent()));
		return dataPackage1;
	}

}
