/*
 * Decodes the payload of one received packet into attitude, temperature, satellite count and three
 * more integer angle fields. getDataPackage2 copies the header of an already parsed PTZData, then
 * reads each field from a fixed byte offset of its content through Hex helpers. The rest of the
 * class is plain accessors and a toString for logging.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.utils.Hex;

public class DataPackage2 extends PTZData {
	/** 数据包2的头标志    **/
	private int cmdPackage2Head;
	/** 偏航角   **/
	private float yaw;
	/** 俯仰角 **/
	private float pitch;
	/** 横滚角     **/
	private float roll;
	/** 传感器温度 **/
	private int temperature; 
	/**  GPS-Num **/
	private int gpsNum;
	/** 云台Yaw  **/
	private int ptz_yaw; 
	/** 云台Pitch **/
	private int ptz_pitch;
	/** 云台Roll **/
	private int ptz_roll;
	public int getCmdPackage2Head() {
		return cmdPackage2Head;
	}
	public void setCmdPackage2Head(int cmdPackage2Head) {
		this.cmdPackage2Head = cmdPackage2Head;
	}
	public float getYaw() {
		return yaw;
	}
	public void setYaw(float yaw) {
		this.yaw = yaw;
	}
	public float getPitch() {
		return pitch;
	}
	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
	public float getRoll() {
		return roll;
	}
	public void setRoll(float roll) {
		this.roll = roll;
	}
	public int getTemperature() {
		return temperature;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public int getGpsNum() {
		return gpsNum;
	}
	public void setGpsNum(int gpsNum) {
		this.gpsNum = gpsNum;
	}
	public int getPtz_yaw() {
		return ptz_yaw;
	}
	public void setPtz_yaw(int ptz_yaw) {
		this.ptz_yaw = ptz_yaw;
	}
	public int getPtz_pitch() {
		return ptz_pitch;
	}
	public void setPtz_pitch(int ptz_pitch) {
		this.ptz_pitch = ptz_pitch;
	}
	public int getPtz_roll() {
		return ptz_roll;
	}
	public void setPtz_roll(int ptz_roll) {
		this.ptz_roll = ptz_roll;
	}
	@Override
	public String toString() {
		return "DataPackage2 [cmdPackage2Head=" + cmdPackage2Head + ", yaw="
				+ yaw + ", pitch=" + pitch + ", roll=" + roll
				+ ", temperature=" + temperature + ", gpsNum=" + gpsNum
				+ ", ptz_yaw=" + ptz_yaw + ", ptz_pitch=" + ptz_pitch
				+ ", ptz_roll=" + ptz_roll + "]";
	}
	
	/**
	 * The layout starts with a u16ToInt head at 0. Three byte32ToFloat angles follow at 2, 6 and
	 * 10, four bytes apart. Five u16ToInt fields then start at 14 and step by 2, up to 22, so the
	 * content must extend past offset 22. The source's head and content arrays are shared by
	 * reference, not copied, and cmdType is not checked here.
	 */
	public static DataPackage2 getDataPackage2(PTZData ptzData) {
		DataPackage2 dataPackage2=new DataPackage2();
		dataPackage2.setHead(ptzData.getHead());
		dataPackage2.setLength(ptzData.getLength());
		dataPackage2.setCmdType(ptzData.getCmdType());
		dataPackage2.setCmdContent(ptzData.getCmdContent());
		dataPackage2.setCmdPackage2Head(Hex.u16ToInt(0, dataPackage2.getCmdContent()));
		dataPackage2.setYaw(Hex.byte32ToFloat(2, dataPackage2.getCmdContent()));
		dataPackage2.setPitch(Hex.byte32ToFloat(6, dataPackage2.getCmdContent()));
		dataPackage2.setRoll(Hex.byte32ToFloat(10, dataPackage2.getCmdContent()));
		dataPackage2.setTemperature(Hex.u16ToInt(14, dataPackage2.getCmdContent()));
		dataPackage2.setGpsNum(Hex.u16ToInt(16, dataPackage2.getCmdContent()));
		dataPackage2.setPtz_yaw(Hex.u16ToInt(18, dataPackage2.getCmdContent()));
		dataPackage2.setPtz_pitch(Hex.u16ToInt(20, dataPackage2.getCmdContent()));
		dataPackage2.setPtz_roll(Hex.u16ToInt(22, dataPackage2.getCmdContent()));
		return dataPackage2;
	}

	
	
}
