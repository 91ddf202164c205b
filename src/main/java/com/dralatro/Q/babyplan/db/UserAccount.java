/*
 * Keeps the signed-in user's account data and app settings in one process-wide static instance,
 * and writes them to and reads them from SharedPreferences through the PreferenceStore writeTo and
 * readFrom pair. loadInstance first refreshes the UserList singleton to learn the current user
 * name, then builds that user's account and loads it. logout wipes the session fields and drops
 * the static instance so the next lookup reloads. A most-recent-first list of regards is also
 * kept, with regardBaby as the selected entry.
 */
package com.dralatro.Q.babyplan.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.Base64Utils;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserAccount implements PreferenceStore {
	private static final String TAG = "lqn-"+UserAccount.class.getSimpleName();
	
	private Context context;

    private int uid;
    private String nickName;
    private String avatarUrl;
	private String passwd;
	private String phoneNum;
	private String accessToken;
	private long accessExpire;
	private int gender;
	private int forbidden;
	private int type;
	
	private String username;
	private boolean rememberPwd;
	private boolean autoLogin;
	private boolean msgTip;
	private boolean msgTipAudio;
	private boolean msgTipVibrator;

    private boolean isFirstLogin;

	private String regardBaby;
	private ArrayList regardList;

	/**
	 * Shared instance; it is public and mutable, and resetInstance, initInstance, loadInstance and
	 * logout each replace or clear it.
	 */
	public static UserAccount instance = null;
	

	/**
	 * Sets the defaults that apply before any preferences are loaded; nickName comes from a string
	 * resource, so c must be a usable Context.
	 */
	public UserAccount(Context c, String name) {
		context = c;
		username = name;
		passwd = "";
		regardBaby = "";
		regardList = new ArrayList();
		
		nickName = c.getString(R.string.nickname_default);
		rememberPwd = true;
		autoLogin = true;
		isFirstLogin = true;
		msgTip = true;
		msgTipAudio = true;
		msgTipVibrator = false;
	}
	
	/**
	 * Never forces a reload: once an instance exists it is returned as it is.
	 */
	public static UserAccount getInstance(Context c) {
		
		return loadInstance(c, false);
	}
	
	/**
	 * Replaces the instance unconditionally with a fresh, unloaded account and discards any fields
	 * loaded before.
	 */
	public static UserAccount resetInstance(Context c, String name) {
		
		instance = new UserAccount(c, name);
		return instance;
	}
	
	/**
	 * The result is never null: when there is no current user and no existing instance, an account
	 * with an empty name is created.
	 */
	public static UserAccount loadInstance(Context c, boolean force) {
		
		// UserList is reloaded on every call so that its current user matches the stored
		// preferences.
		PreferenceUtil.loadPreferences(c, UserList.getInstance());
		if (UserList.getInstance().getCurrentUser() != null) {
			if (instance == null || force) {
				// The account is constructed with the user name before loading because
				// getPreferenceName is built from username.
				instance = new UserAccount(c, UserList.getInstance().getCurrentUser());
				PreferenceUtil.loadPreferences(c, instance);
			}
		}
		
		if (instance == null) {
			instance = new UserAccount(c, "");
		}
		
		return instance;
	}
	
	/**
	 * Moves regard to the head of the list when adding and removes it when not adding; for example
	 * [a, b, c] with an add of c gives [c, a, b], and a removal of a gives [b, c].
	 */
	private ArrayList updateRegardList(Boolean addItem, String regard) {
		
		if (regardList == null) {
			regardList = new ArrayList();
		}
		
		if (regardList.contains(regard)) {
			// ArrayList.remove(Object) drops only the first match and returns true, so the loop
			// removes every duplicate.
			while (regardList.remove(regard)) {}
		}

		// A blank or null regard is never added, although any existing match has already been
		// removed.
		if (addItem && !CommonUtils.isNullOrText(regard)) {
			regardList.add(0, regard);
		}
		
		return regardList;
	}
	
	/**
	 * Unlike resetInstance, this keeps an existing instance and ignores name in that case.
	 */
	public static UserAccount initInstance(Context c, String name) {
		
		if (instance == null) {
			instance = new UserAccount(c, name);
		}

		return instance;
	}

	public void addRegard(Context context, String regard, boolean refresh) {
		if (!CommonUtils.isNullOrText(regard)) {
			regardList = updateRegardList(true, regard);
			// regardBaby changes only when refresh is set or nothing is selected yet; a blank
			// regard is ignored completely.
			if (refresh || CommonUtils.isNullOrText(regardBaby)) {
				regardBaby = regard;
			}
		}
	}

	public void removeRegard(Context context, String regard) {
		// The check runs before the removal so the selection can move to the new first entry: with
		// [a, b] and regardBaby a, removing a leaves [b] and selects b. Removing the last entry
		// clears regardBaby.
		boolean isCurrentBaby = regardBaby.equals(regard);
		regardList = updateRegardList(false, regard);
		if (regardList.size() > 0) {
			if (isCurrentBaby) {
				regardBaby = (String) regardList.get(0);
			}
		} else {
			regardBaby = "";
		}
	}

	/**
	 * Clears the session and profile fields in memory only and keeps username, the message-tip
	 * settings and isFirstLogin. Nothing is written here, so the stored values remain until
	 * writeTo runs again.
	 */
	public void logout(Context context) {			
		passwd = "";
		phoneNum = "";
		accessToken = "";
		accessExpire = -1;
		uid = 0;
		nickName = "";
		avatarUrl = "";
		gender = 1;
		forbidden = 0;
		type = 1;
		rememberPwd = true;
		autoLogin = true;
		regardBaby = "";
		regardList.clear();
		// After the static instance is dropped, the next getInstance rebuilds the account from
		// preferences; this object stays usable by any code that still holds it.
		instance = null;
	}

	/**
	 * Blanks username before logging out, which also changes getPreferenceName to the bare prefix.
	 */
	public void clearUser(Context context) {
		username = "";
		this.logout(context);
	}
	
	/**
	 * Reverses the format written by writeTo: "a,b," splits into a and b, and tokens for which
	 * isNullOrText is true are skipped. An entry that contains a comma therefore comes back as two
	 * entries.
	 */
	private ArrayList readRegardList(SharedPreferences sp) {
		
		ArrayList lists = new ArrayList();
		String tmp = sp.getString("regardList", null);
		
		if (tmp != null) {
			String[] list = tmp.split(",");
			
			if (list != null) {
				int len = list.length;
				
				for (int index = 0; index < len; index++) {
					if (!CommonUtils.isNullOrText(list[index]))
						lists.add(list[index]);
				}
			}
		}
		
		return lists;
	}
	
	@Override
	public void writeTo(SharedPreferences.Editor editor) {
		
		editor.putString("username", username);
		// The password passes through Base64Utils.encode here, and readFrom applies
		// Base64Utils.decode to any non-empty stored value.
		editor.putString("passwd", Base64Utils.encode(passwd));
        editor.putString("phoneNum", phoneNum);
		editor.putString("accessToken", accessToken);
		editor.putLong("accessExpire", accessExpire);
        editor.putInt("uId", uid);
        editor.putString("nickName", nickName);
        editor.putString("avatarUrl", avatarUrl);
        editor.putInt("gender", gender);
		editor.putInt("type", type);

		editor.putBoolean("remember_pwd", rememberPwd);
		editor.putBoolean("auto_login", autoLogin);
		editor.putBoolean("msg_tip", msgTip);
		editor.putBoolean("msg_tip_audio", msgTipAudio);
		editor.putBoolean("msg_tip_vibrator", msgTipVibrator);
        editor.putBoolean("is_first_login", isFirstLogin);
		editor.putInt("forbidden", forbidden);
		
		editor.putString("regardBaby", regardBaby);
		// A comma follows every entry, so an empty list is stored as an empty string.
		StringBuilder list = new StringBuilder();
		for (int index = 0; index < regardList.size(); index++) {
			list.append((String)regardList.get(index)).append(",");
		}
		editor.putString("regardList", list.toString());
	}

	/**
	 * For some keys the defaults here differ from the constructor's: uid falls back to -1,
	 * autoLogin to false, and forbidden keeps its current value.
	 */
	@Override
	public void readFrom(SharedPreferences sp) {

		username = sp.getString("username", "");
		passwd = sp.getString("passwd", "");
		if (!CommonUtils.isEmptyString(passwd)) {
			passwd = Base64Utils.decode(passwd);
		}
		phoneNum = sp.getString("phoneNum", "");
		accessToken = sp.getString("accessToken", "");
		accessExpire = sp.getLong("accessExpire", -1);

        uid = sp.getInt("uId", -1);
        nickName = sp.getString("nickName", "麻麻~");
        avatarUrl = sp.getString("avatarUrl", "");
        gender = sp.getInt("gender", 1);
		type = sp.getInt("type", 1);

		rememberPwd = sp.getBoolean("remember_pwd", true);
		msgTip = sp.getBoolean("msg_tip", true);
		msgTipAudio = sp.getBoolean("msg_tip_audio", true);
		msgTipVibrator = sp.getBoolean("msg_tip_vibrator", false);
		autoLogin = sp.getBoolean("auto_login", false);
        isFirstLogin = sp.getBoolean("is_first_login", true);
		forbidden = sp.getInt("forbidden", forbidden);

		regardBaby = sp.getString("regardBaby", "");
		regardList = readRegardList(sp);
	}

	/**
	 * The name depends on username, so accounts with different usernames report different
	 * preference names.
	 */
	@Override
	public String getPreferenceName() {
		return "bp_us_"+username;
	}

	/**
	 * Both scoped keys put username before a suffix derived from the stored context.
	 */
	public String getScopedKey() {
		return username+CommonUtils.getServerAtName(context);
	}

	public String getScopedKeyAlt() {
		return username+CommonUtils.getUserIdentifier(context);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setMsgTip(boolean msgTip) {
		this.msgTip = msgTip;
	}

	public void setMsgTipAudio(boolean msgTipAudio) {
		this.msgTipAudio = msgTipAudio;
	}

	public void setMsgTipVibrator(boolean msgTipVibrator) {
		this.msgTipVibrator = msgTipVibrator;
	}

	public void setAccessExpire(long accessExpire) {
		this.accessExpire = accessExpire;
	}
	
	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPasswd() {
		return passwd;
	}

	public int getGender() {
		return gender;
	}

	public boolean isMsgTip() {
		return msgTip;
	}

	public boolean isMsgTipAudio() {
		return msgTipAudio;
	}

	public boolean isMsgTipVibrator() {
		return msgTipVibrator;
	}

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

	public String getRegardBaby() {
		return regardBaby;
	}


	public String getNickName() {
		return nickName;
	}

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Recreates the list when needed so callers never get null.
     */
    public ArrayList getRegardList() {
		if (regardList == null) {
			regardList = new ArrayList();
		}
		
		return regardList;
	}

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

	public long getAccessExpire() {
		return accessExpire;
	}

    public String getAccessToken() {
        return accessToken;
    }

    public void setFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setRegardBaby(String regardBaby) {
        this.regardBaby = regardBaby;
    }

    /**
     * Returns false for blank input, malformed JSON, or a success value that isTrueString rejects.
     * On success it overwrites the session fields from info and turns on rememberPwd and
     * autoLogin, without writing preferences.
     */
    public boolean parseLogin(String jsonString, String password) {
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
			// The password comes from the caller, not from the response.
			this.passwd = password;
            phoneNum = info.optString("mobile");
			accessToken = info.optString("access_token");
			accessExpire = info.optLong("access_expire");
			uid = info.optInt("uid");
			nickName = info.optString("realname");
			avatarUrl = info.optString("avatar");
			gender = info.optInt("gender");
			forbidden = info.optInt("forbidden");
			type = info.optInt("type");
			rememberPwd = true;
			autoLogin = true;

			status = true;
		}

		return status;
	}

}
