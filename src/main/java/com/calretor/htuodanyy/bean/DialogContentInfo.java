package com.calretor.htuodanyy.bean;

/** The texts of a prompt dialog. */
public class DialogContentInfo {

	private String Title = "", Content = "", Button = "";

	public String getTitle() { return Title; }
	public String getContent() { return Content; }
	public String getButton() { return Button; }
}
