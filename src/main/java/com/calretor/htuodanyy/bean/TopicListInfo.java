/*
 * Gson fills the fields from reply keys of the same names, leaving "" or 0 for missing keys.
 * TopicListAdapter reads Summary, Pic, Time and CollectCount. The two setters change the collect
 * count and state in place after parsing.
 */
package com.calretor.htuodanyy.bean;

/** A topic (a user's post) with its author. */
public class TopicListInfo {

	private int TopicID, UserID, CollectCount, TopicIsCollect;
	private String Nick = "", Face = "", Summary = "", Pic = "", Time = "";

	public int getTopicID() { return TopicID; }
	public int getUserID() { return UserID; }
	public int getCollectCount() { return CollectCount; }
	public String getNick() { return Nick; }
	public String getFace() { return Face; }
	public String getSummary() { return Summary; }
	public String getPic() { return Pic; }
	public String getTime() { return Time; }

	public void setCollectCount(int collectCount) {
		CollectCount = collectCount;
	}

	public void setTopicIsCollect(int topicIsCollect) {
		TopicIsCollect = topicIsCollect;
	}
}
