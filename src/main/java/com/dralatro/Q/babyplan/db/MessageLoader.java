/*
 * Loads a user's shared logs and merges server results with a local database cache. loadMessages
 * either reloads from the database, or parses a JSON reply, stores the new logs after dropping
 * ones already cached for their time span, and then re-reads from the database. The returned list
 * is the same messages object every time, cleared or appended to in place.
 */
package com.dralatro.Q.babyplan.db;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageLoader {

	private String tag = "lqn-Show";
	private String name;
	private ArrayList<ShareLog> messages = new ArrayList<ShareLog>();
	private Context context;
	private long lastTime;
	private int count;
	
	public MessageLoader(Context context, String name)
	{
		this.context = context;
		this.name = name;
	}
	private ArrayList<ShareLog> parseMessages(Object result, long tmp)
	{
		count = 0;
		ArrayList<ShareLog> news = new ArrayList<ShareLog>();
		if(result != null)
		{
			JSONObject jsonObject = (JSONObject)result;
			JSONArray Logs = jsonObject.optJSONArray("result");
			if(Logs != null)
			{
				for(int i = 0; i < Logs.length(); i++)
				{
					// Each accepted log's time becomes the reference passed with the next entry,
					// starting from tmp. Entries for which fromJson returns null are skipped.
					ShareLog tmpLog = ShareLog.fromJson(name, Logs.optJSONObject(i), tmp);
					if(tmpLog != null)
					{
						tmp = tmpLog.getLogTime();
						news.add(tmpLog);
					}
				}
			}
		}
		
		return news;
	}
	private ArrayList<ShareLog> removeDuplicates(ArrayList<ShareLog> newLogs, ArrayList<ShareLog> tmpLogs)
	{		
		if(tmpLogs != null)
		{
			int i, j;
			for(i = 0; i < tmpLogs.size(); i++)
			{
				for(j = 0; j < newLogs.size(); j++)
				{
					if(newLogs.get(j).getLogId() == tmpLogs.get(i).getLogId())
					{
						newLogs.remove(j);
						// Stepping j back rechecks the element that shifted into slot j. Example:
						// new ids [5,5,7] checked against cached [5] leave [7].
						j--;
					}
				}
			}
		}	
		
		return newLogs;
	}
	private void cacheMessages(ArrayList<ShareLog> logs)
	{
		long end, start;
		if(logs == null)
			return;
		if(logs.size() == 0)
			return;
		start = logs.get(0).getLogTime();
		end = logs.get(logs.size() - 1).getLogTime();
		// swap so that start <= end
		if(start > end)
		{
			start += end;
			end = start - end;
			start = start - end;
		}

		// The last argument joins the account's username and its regard-baby value.
		DatabaseHelper helper = DatabaseHelper.getInstance(context, "babyPlan.db3", null, 3, 
				UserAccount.getInstance(context).getUsername()+UserAccount.getInstance(context).getRegardBaby());
		// Logs already stored within the new batch's time span are fetched so that only unseen ids
		// are inserted.
		ArrayList<ShareLog> tmpLogs = helper.getLogs(2, start, end);
		logs = removeDuplicates(logs, tmpLogs);
		helper.insertLogs(logs);
	}

	public ArrayList<ShareLog> getMessages()
	{
		
		return messages;
	}
	public ArrayList<ShareLog> loadMessages(int type, Object result)
	{
		ArrayList<ShareLog> tmpLogs;
		DatabaseHelper helper = DatabaseHelper.getInstance(context, "babyPlan.db3", null, 3, 
				UserAccount.getInstance(context).getUsername()+UserAccount.getInstance(context).getRegardBaby());
		
		// Type 0 reloads from the database from time 0. Type 1 clears the list first, so the reply
		// is parsed and re-read from time 0. Any other type appends after the last shown log's
		// time.
		if(type == 0)
		{
			lastTime = 0;
			messages.clear();
			tmpLogs = helper.getLogs(1, (long)lastTime, 0);
			messages.addAll(tmpLogs);
		}
		else
		{
			if(type == 1)
				messages.clear();
			tmpLogs = messages;
			if((tmpLogs == null) || (tmpLogs.size() == 0))
				lastTime = 0;
			else
				lastTime = tmpLogs.get(tmpLogs.size() - 1).getLogTime();
			
			tmpLogs = parseMessages(result, lastTime);
			cacheMessages(tmpLogs);
			
			// This clears only the parsed list, not messages, because tmpLogs was reassigned by
			// parseMessages.
			tmpLogs.clear();
			tmpLogs = helper.getLogs(1, (long)lastTime, 0);
			// count is set only on this path, so after a type 0 load getCount still reports the
			// previous value.
			count = tmpLogs.size();
			messages.addAll(tmpLogs);
		}
		
		return messages;
	}
	public int getCount()
	{
		return count;
	}
}
