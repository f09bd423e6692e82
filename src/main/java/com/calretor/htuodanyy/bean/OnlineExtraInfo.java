package com.calretor.htuodanyy.bean;

/** The link panel above the nearby list: a page, its titles and up to four pictures. */
public class OnlineExtraInfo {

	private String Url = "", Title1 = "", Title2 = "", Title3 = "", Pic1 = "", Pic2 = "", Pic3 = "", Pic4 = "";

	public String getUrl() { return Url; }
	public String getTitle1() { return Title1; }
	public String getTitle2() { return Title2; }
	public String getTitle3() { return Title3; }
	public String getPic1() { return Pic1; }
	public String getPic2() { return Pic2; }
	public String getPic3() { return Pic3; }
	public String getPic4() { return Pic4; }
}
