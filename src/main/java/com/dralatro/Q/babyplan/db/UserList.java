/*
 * Process-wide registry of known user names and the current one, stored in its own preference file
 * through the PreferenceStore pair. The list is most-recent-first: setCurrentUser moves a changed
 * current user to the front, and writeTo and readFrom round-trip the list as a comma-terminated
 * string. UserAccount.loadInstance reads getCurrentUser to choose which account to load.
 */
package com.dralatro.Q.babyplan.db;

import android.content.SharedPreferences;

import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;

public class UserList implements PreferenceStore {
	private static final String TAG = "lqn-"+UserList.class.getSimpleName();
	
	private static UserList instance = null;
	
	// 当前登录用户
	private String currentUser = null;
	// 存储多个用户，记录
	private ArrayList userList = new ArrayList();
	
	private UserList() {
		
	}
	
	public static UserList getInstance() {
		
		if (instance == null) {
			instance = new UserList();
		}
		
		return instance;
	}
	
	/**
	 * Applies the same move-to-front rule as the regard list in UserAccount: every copy of user is
	 * removed, and it is put back at index 0 only when addItem is true and user is not blank.
	 */
	public ArrayList updateUserList(Boolean addItem, String user) {
		
		if (userList == null)
			userList = new ArrayList();
		
		if (userList.contains(user)) {
			while (userList.remove(user)) {}
		} 

		if (addItem && !CommonUtils.isNullOrText(user)) {
			userList.add(0, user);
		}
		
		return userList;
	}

	@Override
	public void readFrom(SharedPreferences sp) {
		
		userList = readUserList(sp);
		currentUser = sp.getString("user", null);
	}

	private ArrayList readUserList(SharedPreferences sp) {
		
		ArrayList lists = new ArrayList();
		String tmp = sp.getString("user_list", null);
		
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

	/**
	 * The list is reordered only when the name changes; for example [x, y] with current user x and
	 * setCurrentUser(y) gives [y, x], while null clears the current user and leaves the list
	 * alone.
	 */
	public void setCurrentUser(String newUser) {
		 
		if (newUser != null && !newUser.equals(currentUser)) {
			userList = updateUserList(true, newUser);
		}
		
		currentUser = newUser;
	}

	@Override
	public String getPreferenceName() {
		return "babyplan_userlist";
	}

	/**
	 * currentUser may be null here; each list entry is written followed by a comma.
	 */
	@Override
	public void writeTo(SharedPreferences.Editor editor) {
		
		editor.putString("user", currentUser);
		
		StringBuilder list = new StringBuilder();

		for (int index = 0; index < userList.size(); index++) {
			 list.append((String)userList.get(index)).append(",");
		}
				
		editor.putString("user_list", list.toString());
	}
	
	public String getCurrentUser() {
		return currentUser;
	}
	
	public ArrayList getUserList() {
		if (userList == null) {
			userList = new ArrayList();
		}
		
		return userList;
	}

}
