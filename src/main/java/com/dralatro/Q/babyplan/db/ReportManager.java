/*
 * Keeps an in-memory report list for a user and refills it from the local database, optionally
 * after merging JSON reports into the database first. In loadReports, type 0 reads from the
 * database only, type 1 clears the list and imports, and other types append, anchored on the last
 * held report's time. Imported reports are deduplicated by time against stored ones in the same
 * time range before insertion. getLastCount then reports how many rows the follow-up read
 * returned.
 */
package com.dralatro.Q.babyplan.db;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportManager {
	
	private Context context;
	private String tag = "jdoe-Report";
	private ArrayList reports; 
	private String userId;
	private long lastId;
	private int lastCount;
	
	public ReportManager(Context context, String userName) {
		reports = new ArrayList();
		this.context = context;
		this.userId = userName;
	}

	/**
	 * The lastId parameter shadows the field and is replaced by each parsed report's time.
	 * Report.parse therefore gets the caller's anchor for the first item and the previous item's
	 * time after that.
	 */
	private ArrayList parseReports(Object json, long lastId) {
		lastCount = 0;
		Log.v(tag, "setNewReportList Json_String ="+json);
		ArrayList reportList = new ArrayList();
		if (json == null) {
			return reportList;
		}
		JSONArray jsonarray = ((JSONObject)json).optJSONArray("result");
		if (jsonarray == null) {
			return reportList;
		}
		for (int i = 0; i < jsonarray.length(); ++i) {
			Report report = Report.parse(userId, jsonarray.optJSONObject(i), lastId);
			if (report != null) {
				lastId = report.getTime();
				reportList.add(report);
			}
		}
		return reportList;
	}
	
	/**
	 * Drops from all each report whose time matches any stored one; j-- keeps the index on the
	 * item that shifted down after a removal. Times [5,7,5] checked against stored [5] leave [7].
	 */
	private ArrayList removeDuplicates(ArrayList all, ArrayList dbs){
		if (dbs == null) {
			return all;
		}
		for (int i = 0; i < dbs.size(); ++i) {
			for (int j = 0; j < all.size(); ++j) {
				if (((Report)all.get(j)).getTime() == ((Report)dbs.get(i)).getTime()) {
					all.remove(j);
					j--;
				}
			}
		}
		return all;
	}
	
	private void saveReports(ArrayList newReportList, int duration) {
		if (newReportList == null || newReportList.size() == 0) {
			return;
		}
		long startTime = ((Report)newReportList.get(0)).getTime();
		long endTime = ((Report)newReportList.get(newReportList.size() - 1)).getTime();
		// The swap puts the range in ascending order whichever way the parsed list is ordered.
		if (startTime > endTime) {
			long temp = startTime;
			startTime = endTime;
			endTime = temp;
		}
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context,"babyPlan.db3",null, 3, UserAccount.getInstance(context).getUsername() + UserAccount.getInstance(context).getRegardBaby());
		ArrayList dbList = databaseHelper.getReports(duration, 2, startTime, endTime);
		newReportList = removeDuplicates(newReportList, dbList);
		databaseHelper.insertReports(newReportList);
	}
	
	public ArrayList getReports() {
		return reports;
	}
	
	public ArrayList loadReports(int nLoadType, Object json, int duration) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context,"babyPlan.db3",null, 3, UserAccount.getInstance(context).getUsername() + UserAccount.getInstance(context).getRegardBaby());
		if (nLoadType == 0) {
			lastId = 0;
			reports.clear();
			ArrayList dbRecords = databaseHelper.getReports(duration, 1, lastId,0);
			reports.addAll(dbRecords);
		} else {
			if (nLoadType == 1) {
				reports.clear();
			}
			if ((reports == null) || (reports.size() == 0)) {
				lastId = 0;
			} else {
				lastId = ((Report)reports.get(reports.size()-1)).getTime();
			}
			ArrayList newReportList = parseReports(json, lastId);
			saveReports(newReportList,duration);
			newReportList.clear();
			ArrayList dbReports = databaseHelper.getReports(duration, 1, lastId,0);
			lastCount = dbReports.size();
			reports.addAll(dbReports);
		}
		return reports;
	}
	public int getLastCount() {
		return lastCount;
	}
}
