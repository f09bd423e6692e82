/*
 * Renaming a field changes which reply key fills it. Every field starts with a value: 0, "", an
 * empty array or an empty list. A key the reply lacks therefore reads as that default rather than
 * null.
 */
package com.calretor.htuodanyy.bean;

import java.util.ArrayList;
import java.util.List;

/** A user as the server sends it; the field names are the server's keys. */
public class UserInfo {

	/**
	 * UserListAdapter shows Age through + "", so a missing age appears as "0". UserID is also the
	 * primary key that UserInfoStore replaces rows by.
	 */
	private int UserID, Sex, Age, UserVip, VID, IsAdmin, IsInContact, Type, TopicID, UserAudioSec, GiftCount;
	private String Username = "", UserSecret = "", Nick = "", Face = "", Job = "", Tag = "", TagColor = "", Sign = "",
			Lover = "", UserInfor = "", Distance = "", UserSVipDes = "", Title = "", Notice = "", DButton = "",
			DButton1 = "", Button = "", Button1 = "", ButtonColor = "", ButtonColor1 = "", ButtonColor3 = "",
			ButtonColor4 = "", ChatDes = "", FriendTagTitle = "", FriendTagUrl = "", ShareTitle = "", ShareDes = "",
			SharePic = "", ShareUrl = "", VideoFile = "", UserAudioFile = "";
	/**
	 * Gson replaces the empty array with the reply's JSON array when the key is present; otherwise
	 * the length stays 0, so loops over getFaces need no null check.
	 */
	private String[] Faces = new String[0];
	/**
	 * Each element is filled from GiftInfo's own keys Name, Pic and Num.
	 */
	private List<GiftInfo> GiftInfos = new ArrayList<GiftInfo>();

	public int getUserID() { return UserID; }
	public int getSex() { return Sex; }
	public int getAge() { return Age; }
	public int getUserVip() { return UserVip; }
	public int getVID() { return VID; }
	public int getIsAdmin() { return IsAdmin; }
	public int getIsInContact() { return IsInContact; }
	public int getType() { return Type; }
	public int getTopicID() { return TopicID; }
	public int getUserAudioSec() { return UserAudioSec; }
	public int getGiftCount() { return GiftCount; }
	public String getUsername() { return Username; }
	/**
	 * UserSecret is one of the four values DialogUtils.saveUserInfo writes to the "userinfo"
	 * preferences, along with UserID, Nick and Face.
	 */
	public String getUserSecret() { return UserSecret; }
	public String getNick() { return Nick; }
	public String getFace() { return Face; }
	public String getJob() { return Job; }
	public String getTag() { return Tag; }
	public String getTagColor() { return TagColor; }
	public String getSign() { return Sign; }
	public String getLover() { return Lover; }
	public String getUserInfor() { return UserInfor; }
	/**
	 * A ready-made string that UserListAdapter shows exactly as sent; nothing computes a number
	 * from it.
	 */
	public String getDistance() { return Distance; }
	public String getUserSVipDes() { return UserSVipDes; }
	public String getTitle() { return Title; }
	public String getNotice() { return Notice; }
	public String getDButton() { return DButton; }
	public String getDButton1() { return DButton1; }
	public String getButton() { return Button; }
	public String getButton1() { return Button1; }
	public String getButtonColor() { return ButtonColor; }
	public String getButtonColor1() { return ButtonColor1; }
	public String getButtonColor3() { return ButtonColor3; }
	public String getButtonColor4() { return ButtonColor4; }
	public String getChatDes() { return ChatDes; }
	public String getFriendTagTitle() { return FriendTagTitle; }
	public String getFriendTagUrl() { return FriendTagUrl; }
	public String getShareTitle() { return ShareTitle; }
	public String getShareDes() { return ShareDes; }
	public String getSharePic() { return SharePic; }
	public String getShareUrl() { return ShareUrl; }
	public String getVideoFile() { return VideoFile; }
	public String getUserAudioFile() { return UserAudioFile; }
	public String[] getFaces() { return Faces; }
	public List<GiftInfo> getGiftInfos() { return GiftInfos; }
}
