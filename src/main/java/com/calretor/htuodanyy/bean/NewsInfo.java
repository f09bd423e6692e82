/*
 * Gson fills the fields from the reply keys of the same names; a key the reply lacks leaves the
 * field at "" or 0.
 */
package com.calretor.htuodanyy.bean;

/** A news item; AdUrl is set for advertisements. */
public class NewsInfo {

	private int NewsID;
	private String Title = "", Pic = "", AdUrl = "", Content = "", Time = "";

	public int getNewsID() { return NewsID; }
	public String getTitle() { return Title; }
	public String getPic() { return Pic; }
	public String getAdUrl() { return AdUrl; }
	public String getContent() { return Content; }
	public String getTime() { return Time; }
}
