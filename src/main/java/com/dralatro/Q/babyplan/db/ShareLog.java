/*
 * Models one share-log record received as JSON. fromJson reads each snake_case key with lenient
 * optInt, optLong and optString lookups, URL-decodes every string value through
 * CommonUtils.urlDecode, and assigns the fields directly rather than through the setters. It then
 * stamps fixed bookkeeping codes and derives an unread flag by comparing the log time with a
 * server time supplied by the caller. The getters and setters only read and write the fields.
 */
package com.dralatro.Q.babyplan.db;

import com.dralatro.Q.babyplan.util.CommonUtils;

import org.json.JSONObject;

public class ShareLog {
	
	protected static String logTag = "lqn-ShowDetail";

	/**
	 * Share, author and award data; ints and longs are 0 when fromJson finds the key missing or
	 * not numeric.
	 */
	private int logId, logType, sid, sUid, sAid, shareType, width, height, sndLength, number, praize, isHide, awardId, rank, aUid, aid;
	private long logTime, shareTime, awardStartTime, awardEndTime;
	private String joinRemind, shareText, shareSnd, sharePic, thumbnail, shareIp, realname, actionName, awardText, awardWay, compose;

	/**
	 * Message fields come from the same JSON object as the share fields, so one record can carry
	 * both kinds of data.
	 */
	private int messageId, sendId, recvId, messageType, messageWidth, messageHeight;
	private String messageText, extra, messagePic, messageThumb, messageTitle, awardPic;

	/**
	 * Bookkeeping codes that are not read from the JSON; fromJson fills them with constants and
	 * with the result of the same-day check.
	 */
	private int sourceCode, unreadFlag, pageCode, stateCode, versionCode;
	
	public int getLogId() {
		return logId;
	}

	public void setLogId(int logId) {
		this.logId = logId;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public long getLogTime() {
		return logTime;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getSUid() {
		return sUid;
	}

	public void setSUid(int uid) {
		this.sUid = uid;
	}

	public int getSAid() {
		return sAid;
	}

	public void setSAid(int aid) {
		this.sAid = aid;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getJoinRemind() {
		return joinRemind;
	}

	public void setJoinRemind(String joinRemind) {
		this.joinRemind = joinRemind;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareSnd() {
		return shareSnd;
	}

	public void setShareSnd(String shareSnd) {
		this.shareSnd = shareSnd;
	}

	public String getSharePic() {
		return sharePic;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getSndLength() {
		return sndLength;
	}

	public void setSndLength(int sndLength) {
		this.sndLength = sndLength;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getPraize() {
		return praize;
	}

	public void setPraize(int praize) {
		this.praize = praize;
	}

	public long getShareTime() {
		return shareTime;
	}

	public void setShareTime(long shareTime) {
		this.shareTime = shareTime;
	}

	public String getShareIp() {
		return shareIp;
	}

	public void setShareIp(String shareIp) {
		this.shareIp = shareIp;
	}

	public int getIsHide() {
		return isHide;
	}

	public void setIsHide(int isHide) {
		this.isHide = isHide;
	}

	public int getAwardId() {
		return awardId;
	}

	public void setAwardId(int awardId) {
		this.awardId = awardId;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getAUid() {
		return aUid;
	}

	public void setAUid(int uid) {
		this.aUid = uid;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getAwardText() {
		return awardText;
	}

	public void setAwardText(String awardText) {
		this.awardText = awardText;
	}

	public long getAwardStartTime() {
		return awardStartTime;
	}

	public void setAwardStartTime(long awardStartTime) {
		this.awardStartTime = awardStartTime;
	}

	public long getAwardEndTime() {
		return awardEndTime;
	}

	public void setAwardEndTime(long awardEndTime) {
		this.awardEndTime = awardEndTime;
	}

	public String getAwardWay() {
		return awardWay;
	}

	public void setAwardWay(String awardWay) {
		this.awardWay = awardWay;
	}

	public String getCompose() {
		return compose;
	}

	public void setCompose(String compose) {
		this.compose = compose;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public int getRecvId() {
		return recvId;
	}

	public void setRecvId(int recvId) {
		this.recvId = recvId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getMessagePic() {
		return messagePic;
	}

	public void setMessagePic(String messagePic) {
		this.messagePic = messagePic;
	}

	public String getMessageThumb() {
		return messageThumb;
	}

	public void setMessageThumb(String messageThumb) {
		this.messageThumb = messageThumb;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public int getMessageWidth() {
		return messageWidth;
	}

	public void setMessageWidth(int messageWidth) {
		this.messageWidth = messageWidth;
	}

	public int getMessageHeight() {
		return messageHeight;
	}

	public void setMessageHeight(int messageHeight) {
		this.messageHeight = messageHeight;
	}

	public String getAwardPic() {
		return awardPic;
	}

	public void setAwardPic(String awardPic) {
		this.awardPic = awardPic;
	}
	
	public int getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(int sourceCode) {
		this.sourceCode = sourceCode;
	}

	public void setUnreadFlag(int unreadFlag) {
		this.unreadFlag = unreadFlag;
	}

	public int getUnreadFlag() {
		return unreadFlag;
	}
	
	public int getPageCode() {
		return pageCode;
	}
	
	public void setPageCode(int pageCode) {
		this.pageCode = pageCode;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Returns null when obj is null or when one of the three caught runtime exceptions is thrown
	 * while parsing; any other exception reaches the caller. serverTime is used only for the
	 * unread check.
	 */
	public static ShareLog fromJson(String uid, JSONObject obj, long serverTime) {

		if (obj != null) {

			try {

				ShareLog log = new ShareLog();

				// optInt and optLong return 0 instead of throwing when a key is absent, so a
				// sparse object still produces a record.
				log.logId = obj.optInt("log_id");
				log.logType = obj.optInt("log_type");
				log.logTime = obj.optLong("log_time");
				log.sid = obj.optInt("sid");
				log.sUid = obj.optInt("s_uid");
				log.sAid = obj.optInt("s_aid");
				log.shareType = obj.optInt("share_type");
				// optString gives an empty string for a missing key, and that empty string goes
				// through urlDecode like any other value.
				log.joinRemind = CommonUtils.urlDecode(obj.optString("join_remind"));
				log.shareText = CommonUtils.urlDecode(obj.optString("share_text"));
				log.shareSnd = CommonUtils.urlDecode(obj.optString("share_snd"));
				log.sharePic = CommonUtils.urlDecode(obj.optString("share_pic"));
				log.thumbnail = CommonUtils.urlDecode(obj.optString("thumbnail"));
				log.width = obj.optInt("width");
				log.height = obj.optInt("height");
				log.sndLength = obj.optInt("snd_length");
				log.number = obj.optInt("number");
				log.praize = obj.optInt("praize");
				log.shareTime = obj.optLong("share_time");
				log.shareIp = CommonUtils.urlDecode(obj.optString("share_ip"));
				log.isHide = obj.optInt("is_hide");
				log.awardId = obj.optInt("award_id");
				log.rank = obj.optInt("rank");
				log.aUid = obj.optInt("a_uid");
				log.aid = obj.optInt("aid");
				log.realname = CommonUtils.urlDecode(obj.optString("realname"));
				log.actionName = CommonUtils.urlDecode(obj.optString("action_name"));

				log.awardText = CommonUtils.urlDecode(obj.optString("award_text"));
				log.awardStartTime = obj.optLong("award_start_time");
				log.awardEndTime = obj.optLong("award_end_time");
				log.awardWay = CommonUtils.urlDecode(obj.optString("award_way"));
				log.compose = CommonUtils.urlDecode(obj.optString("compose"));

				log.messageId = obj.optInt("message_id");
				log.sendId = obj.optInt("send_id");
				log.recvId = obj.optInt("recv_id");
				log.messageType = obj.optInt("message_type");
				log.messageText = CommonUtils.urlDecode(obj.optString("message_text"));
				// Only extra is trimmed after decoding; whitespace around the other decoded
				// strings is kept.
				log.extra = CommonUtils.urlDecode(obj.optString("extra")).trim();
				log.messagePic = CommonUtils.urlDecode(obj.optString("message_pic"));
				log.messageThumb = CommonUtils.urlDecode(obj.optString("message_thumb"));
				log.messageTitle = CommonUtils.urlDecode(obj.optString("message_title"));
				log.messageWidth = obj.optInt("message_width");
				log.messageHeight = obj.optInt("message_height");
				log.awardPic = CommonUtils.urlDecode(obj.optString("award_pic"));

				// These codes are the same for every record built here, whatever the JSON
				// contains.
				log.sourceCode = 1016;
                // For example, if CommonUtils.isSameDay returns true for serverTime and log_time,
                // unreadFlag is 0; a log_time for which it returns false gives 1.
                if (CommonUtils.isSameDay(serverTime, log.logTime)) {
                    log.unreadFlag = 0;
                } else {
                    log.unreadFlag = 1;
                }
				log.stateCode = 0;
				log.pageCode = 1008;
				log.versionCode = 2017;

                return log;

			} catch (UnsupportedOperationException e) {
				// Caught exceptions are only printed; control then falls through to the null
				// return.
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
