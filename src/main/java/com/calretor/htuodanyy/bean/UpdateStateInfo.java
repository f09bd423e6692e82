package com.calretor.htuodanyy.bean;

/** The settings the server returns on updateState. */
public class UpdateStateInfo {

	private int PicSize, Beauty, BeautyLevel, MID;

	public int getPicSize() { return PicSize; }
	public int getBeauty() { return Beauty; }
	public int getBeautyLevel() { return BeautyLevel; }
	public int getMID() { return MID; }
}
