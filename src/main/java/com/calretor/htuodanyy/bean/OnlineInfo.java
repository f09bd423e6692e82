package com.calretor.htuodanyy.bean;

import java.util.ArrayList;
import java.util.List;

/** The nearby list: the users of a page and the panel above the list. */
public class OnlineInfo {

	private List<UserInfo> UserInfos = new ArrayList<UserInfo>();
	private OnlineExtraInfo OnlineExtraInfo = new OnlineExtraInfo();

	public List<UserInfo> getUserInfos() { return UserInfos; }
	public OnlineExtraInfo getOnlineExtraInfo() { return OnlineExtraInfo; }
}
