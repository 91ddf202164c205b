/*
 * Turns a JSON array into a rank-ordered list; the array is either passed in or read from the
 * description of a stored award item. Both the parse and load methods empty the one rankList and
 * refill it in place, so getRankList hands out that same object. loaded becomes true after any
 * completed parse.
 */
package com.dralatro.Q.babyplan.db;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dralatro.Q.babyplan.util.CommonUtils;

public class RankManager {

	private String tag = "jdoe-Rank";
	private ArrayList rankList;
	private boolean loaded;
	private Context context;
	
	public RankManager(Context context) {
		rankList = new ArrayList();
		loaded = false;
		this.context = context;
	}

	/**
	 * Returns null for a null object or when any step throws. Missing keys get the opt* defaults
	 * instead of throwing.
	 */
	public static RankItem parseRank(JSONObject obj) {
		RankItem rank = null;
		if (obj != null) {
			RankItem item = new RankItem();
			try {
				item.setRank(obj.optInt("rank"));
				item.setRealname(CommonUtils.urlDecode(obj.optString("realname")));
				item.setUsername(CommonUtils.urlDecode(obj.optString("username")));
				item.setPraize(obj.optLong("praize"));
				rank = item;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rank;
	}
	
	public ArrayList getRankList() {
		return rankList ;
	}
	
	public ArrayList parseRankList(JSONArray jsonarray) {
		if (rankList == null) {
			rankList = new ArrayList();
		} else {
			rankList.clear();
		}
		// Each entry goes to slot rank-1 of an array sized to the input. This sorts the list and
		// lets a later duplicate rank overwrite an earlier one; ranks 3,1,2 fill slots 2,0,1. A
		// rank above the input length throws, the exception is caught, and that entry is dropped;
		// empty slots are skipped.
		RankItem[] temp = new RankItem[jsonarray.length()];
		for (int i = 0; i < jsonarray.length(); ++i) {
			RankItem rank = parseRank(jsonarray.optJSONObject(i));
			if ((rank != null) && (rank.getRank() >= 1)) {
				try {
					temp[(rank.getRank() - 1)] = rank;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		for (int i = 0; i < temp.length; ++i) {
			if (temp[i] != null) {
				rankList.add(temp[i]);
			}
		}
		loaded = true;
		return rankList;
	}
	
	public ArrayList loadRankList(int id) {
		if (rankList == null) {
			rankList = new ArrayList();
		} else {
			rankList.clear();
		}
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, "babyPlan.db3",null, 3, UserAccount.getInstance(context).getUsername() + UserAccount.getInstance(context).getRegardBaby());
		ItemInfo reward = databaseHelper.getAward(id);
		String cache = reward.getDesc();
		if (CommonUtils.isNullOrText(cache)) {
			return rankList;
		} else {
			JSONArray ranks = null;
			try {
				ranks = new JSONArray(cache);
				parseRankList(ranks);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rankList;
		}
	}
	
	public boolean isLoaded() {
		return loaded;
	}

}
