package com.calretor.htuodanyy.bean;

/** A gift a user received, with how many. */
public class GiftInfo {

	private String Name = "", Pic = "";
	private int Num;

	public String getName() { return Name; }
	public String getPic() { return Pic; }
	public int getNum() { return Num; }
}
