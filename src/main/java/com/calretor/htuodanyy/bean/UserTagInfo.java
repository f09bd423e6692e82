package com.calretor.htuodanyy.bean;

/** One of a user's tags and its colour. */
public class UserTagInfo {

	private String name;
	private String color;

	public UserTagInfo(String name, String color) {
		this.name = name;
		this.color = color;
	}

	public String getName() { return name; }
	public String getColor() { return color; }
}
