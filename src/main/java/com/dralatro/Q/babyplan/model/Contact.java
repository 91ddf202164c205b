/*
 * Keeps one contact's profile in memory and writes it to the content provider at
 * VCardColumns.CONTENT_URI. Setters fill fields; save turns them into ContentValues and either
 * updates the row whose _jid equals jid or, when findIt is set, inserts a new one. The
 * constructor's sentinels (null strings, zero timestamps, -1 for the int flags) are what
 * toContentValues tests, so a field never set is left out, apart from the flags that an insert
 * fills with 0.
 */
package com.dralatro.Q.babyplan.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.provider.VCardColumns;

import org.jivesoftware.smack.packet.RosterPacket;

public class Contact {

	public static final String TAG = "lqn-" + Contact.class.getSimpleName();

	/**
	 * Used only by save to reach getContentResolver, so it must be non-null before save is called.
	 */
	private Context context;
	private String jid;
	private String uniqueId;
	private String remarkName;
	private String nickName;
	private String presence;
	private String country;
	private String province;
	private String address;
	private String gender;
	private String sign;
	private long birthday;/* timestamp */
	private long birthdaySecond;
	private long onlineTime;/* timestamp */
	private String account;
	private String blood;
	private String phone;
	private String occupation;
	private String email;
	/**
	 * Stays -1 until save inserts a row, then holds the id parsed from the returned Uri; an update
	 * leaves it unchanged.
	 */
	private long rowId;
	private byte[] avatarData;
	private String avatarUrl = "";
	/**
	 * -1 means unset; toContentValues writes it only when it is 0 or above.
	 */
	private int userType;
	private int isRoster;
	private int isRegard;
	private int isGroup;
	private String extra;
	private long lastSeen = -1;
	private long lastMessageTime = -1;
	private String status = RosterPacket.ItemType.none.toString();

	/**
	 * Every field gets its unset sentinel here, so a partly filled contact writes only the fields
	 * its caller set.
	 */
	public Contact(Context context) {
		this.context = context;
		this.jid = null;
		this.remarkName = null;
		this.nickName = null;
		this.presence = null;
		this.country = null;
		this.province = null;
		this.address = null;
		this.gender = null;
		this.sign = null;
		this.birthday = 0;
		this.birthdaySecond = 0;
		this.onlineTime = 0;
		this.account = null;
		this.blood = null;
		this.phone = null;
		this.occupation = null;
		this.email = null;
		this.rowId = -1;
		this.avatarData = null;
		this.avatarUrl = "";
		this.userType = -1;
		this.isRoster = -1;
		this.isRegard = -1;
		this.isGroup = -1;
		this.extra = null;
		this.lastSeen = -1;
		this.lastMessageTime = -1;
		this.status = RosterPacket.ItemType.none.toString();
	}

	/**
	 * Adds each column only when it is set: strings only when CommonUtils.isEmptyString rejects
	 * them, timestamps only when positive, and userType and the flags only at 0 or above. For
	 * example, a contact with only jid and nickName set yields just _jid and _nickName.
	 */
	private ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		if (!CommonUtils.isEmptyString(jid)) {
			values.put("_jid", jid);
		}
		if (!CommonUtils.isEmptyString(nickName)) {
			values.put("_nickName", nickName);
		}
		if (!CommonUtils.isEmptyString(uniqueId)) {
			values.put("_uId", uniqueId);
		}
		if (!CommonUtils.isEmptyString(presence)) {
			values.put("_presence", presence);
		}
		if (!CommonUtils.isEmptyString(country)) {
			values.put("_country", country);
		}
		if (!CommonUtils.isEmptyString(province)) {
			values.put("_province", province);
		}
		if (!CommonUtils.isEmptyString(address)) {
			values.put("_address", address);
		}
		if (!CommonUtils.isEmptyString(gender)) {
			values.put("_gender", gender);
		}
		if (!CommonUtils.isEmptyString(sign)) {
			values.put("_sign", sign);
		}
		if (birthday > 0) {
			values.put("_birthdat", birthday);
		}
		if (birthdaySecond > 0) {
			values.put("_birthdaySecond", birthdaySecond);
		}
		if (onlineTime > 0) {
			values.put("_online_time", onlineTime);
		}
		if (!CommonUtils.isEmptyString(account)) {
			values.put("_account", account);
		}
		if (!CommonUtils.isEmptyString(blood)) {
			values.put("_blood", blood);
		}
		if (!CommonUtils.isEmptyString(phone)) {
			values.put("_phone", phone);
		}
		if (!CommonUtils.isEmptyString(occupation)) {
			values.put("_occupation", occupation);
		}
		if (!CommonUtils.isEmptyString(email)) {
			values.put("_email", email);
		}
		if (!CommonUtils.isEmptyString(avatarUrl)) {
			values.put("_avatarUrl", avatarUrl);
		}
		// The constructor's -1 is skipped, while 0 is written.
		if (userType >= 0) {
			values.put("_userType", userType);
		}
		// These flags are written only once set; the constructor default of -1 is skipped.
		if (isRoster >= 0) {
			values.put("_isRoster", isRoster);
		}
		if (isRegard >= 0) {
			values.put("_isRegard", isRegard);
		}
		if (isGroup >= 0) {
			values.put("_isGroup", isGroup);
		}
		return values;
	}

	public String getJid() {
		return jid;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	// Updates the row matching the jid; inserts a new row only when none exists and findIt is set.
	public void save(boolean findIt) {
		// Any exception from building values, querying or inserting is printed and swallowed, so
		// callers get no failure signal.
		try {
			ContentValues values = toContentValues();
			// The jid is matched exactly. Only the first returned row is updated.
			Cursor cursor = context.getContentResolver().query(VCardColumns.CONTENT_URI, new String[] { "_id" },
					"_jid = ? ", new String[] { jid }, null);
			// With a null cursor the update path is skipped and control goes on to the findIt
			// check.
			if (cursor != null) {
				try {
					if (cursor.getCount() >= 1) {
						cursor.moveToFirst();
						// Only _id is projected, so it sits at column index 0.
						long id = cursor.getLong(0);
						Uri uri = ContentUris.withAppendedId(VCardColumns.CONTENT_URI, id);
						context.getContentResolver().update(uri, values, null, null);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					cursor.close();
				}
			}
			if (findIt) {
				// Math.max turns an unset -1 into 0, so an inserted row always carries explicit
				// flags: isRoster -1 becomes 0, while 1 stays 1. These puts replace any flag
				// values toContentValues already added.
				values.put("_isRoster", Math.max(isRoster, 0));
				values.put("_isRegard", Math.max(isRegard, 0));
				values.put("_isGroup", Math.max(isGroup, 0));
				Uri uri = context.getContentResolver().insert(VCardColumns.CONTENT_URI, values);
				this.rowId = ContentUris.parseId(uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getNickName() {
		return nickName;
	}

	public void setRoster(int isRoster) {
		this.isRoster = isRoster;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setRegard(int isRegard) {
		this.isRegard = isRegard;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

}
