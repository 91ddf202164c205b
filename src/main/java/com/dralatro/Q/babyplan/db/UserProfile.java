/*
 * Parses a full user profile from a login response into private fields that start as empty strings
 * or zeros. parseLoginResponse applies the same success check as UserAccount.parseLogin but keeps
 * many more profile fields and lower-cases the user name; uid can be read through getUid.
 */
package com.dralatro.Q.babyplan.db;

import com.dralatro.Q.babyplan.util.CommonUtils;

import org.json.JSONObject;

public class UserProfile {

	/**
	 * These empty and zero defaults stay in place when parsing fails or never runs.
	 */
	private int uid = 0;
	private String email = "";
	private int gender = 0;
	private String birthYear = "";
	private String birthMonth = "";
	private String birthDay = "";
	private String realname = "";
	private int type = 0;
	private int charm = 0;
	private int credits = 0;
	private int money = 0;
	private String sign = "";
	private String avatar = "";
	private String address = "";
	private String zip = "";
	private String qq = "";
	private String tel = "";
	private String mobile = "";
	private String honour = "";
	private String favorite = "";
	private String special = "";
	private String ip = "";
	private String lastIp = "";
	private String regTime = "";
	private String lastLogin = "";
	private int forbidden = 0;
	private String extra = "";
	private String comment = "";

	private String username = "";
	private String password = "";
	private String accessToken = "";
	private long accessExpire = 0;

	public int getUid() {
		return uid;
	}

	/**
	 * Returns false, with no fields changed, for blank input, malformed JSON, or a success flag
	 * that isTrueString rejects. Otherwise every field is overwritten from info, and missing keys
	 * become empty strings or 0.
	 */
	public boolean parseLoginResponse(String jsonString, String password) {
		boolean status = false;
		JSONObject info, object;

		if (!CommonUtils.isNullOrText(jsonString)) {

			try {
				object = new JSONObject(jsonString);
				info = object.optJSONObject("info");
				if (!CommonUtils.isTrueString(object.optString("success"))) {
					return status;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return status;
			}

			username = info.optString("username");
			// Lower-casing runs only for a non-blank name, so a missing username stays empty.
			if (!CommonUtils.isNullOrText(username))
				username = username.toLowerCase();
			// The caller's password is kept because the response supplies none.
			this.password = password;
			accessToken = info.optString("access_token");
			accessExpire = info.optLong("access_expire");
			this.uid = info.optInt("uid");
			email = info.optString("email");
			gender = info.optInt("gender");
			birthYear = info.optString("birth_y");
			birthMonth = info.optString("birth_m");
			birthDay = info.optString("birth_d");
			realname = info.optString("realname");
			type = info.optInt("type");
			charm = info.optInt("charm");
			credits = info.optInt("credits");
			money = info.optInt("money");
			sign = info.optString("sign");
			avatar = info.optString("avatar");
			address = info.optString("address");
			zip = info.optString("zip");
			qq = info.optString("qq");
			tel = info.optString("tel");
			mobile = info.optString("mobile");
			honour = info.optString("honour");
			favorite = info.optString("favorite");
			special = info.optString("special");
			ip = info.optString("ip");
			lastIp = info.optString("lastip");
			regTime = info.optString("regtime");
			lastLogin = info.optString("lastlogin");
			forbidden = info.optInt("forbidden");
			extra = info.optString("extra");
			comment = info.optString("comment");

			status = true;
		}

		return status;
	}

}
