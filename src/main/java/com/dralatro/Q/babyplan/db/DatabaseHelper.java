/*
 * Stores growth reports and share logs for each user, plus one award table shared by all users, in
 * one SQLite file through a singleton helper. A type code (1 report, 2 log, 3 award) maps to a
 * table prefix, and for types 1 and 2 the current user suffix is appended; that suffix is shared
 * state that getInstance and createTable both overwrite. Every public read or write first calls
 * createTable for its type so the table exists, then opens the database, maps getters to columns
 * or cursor columns to setters, and closes it. The query methods read rows newest first and flag
 * each row whose day differs from the row before it. onUpgrade adds newer columns to older tables
 * by matching name prefixes from sqlite_master.
 */
package com.dralatro.Q.babyplan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;

/**
 * 数据库管理帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Page size kept as a string because query() takes LIMIT as text; used whenever a caller
	 * passes a limit of 0 or less.
	 */
	public static final String pageSize = String.valueOf(20);
	/**
	 * Appended to report and log table names, e.g. suffix "42" gives "br_42" and "bs_42". Each
	 * getInstance call replaces it, so the most recent caller decides which user's tables later
	 * calls read and write.
	 */
	private String userSuffix = "";//表名后缀

	/**
	 * One helper shared by both getInstance overloads; creation is not synchronized.
	 */
	private static DatabaseHelper instance = null;
	/**
	 * Set to true when onUpgrade starts; nothing in this class sets it back to false.
	 */
	public boolean upgrading = false;

	/**
	 * On the first call this creates the helper for file "babyPlan.db3" at version 3. Later calls
	 * return the same object and only replace the suffix.
	 */
	public static DatabaseHelper getInstance(Context context, String suffix){
		if (instance == null) {
			// Version 3 means a file last opened at version 1 or 2 goes through onUpgrade the next
			// time it is opened.
			instance = new DatabaseHelper(context, "babyPlan.db3", null, 3);
		}
		instance.userSuffix = suffix;
		return instance;
	}

	/**
	 * The file, factory and version take effect only if no instance exists yet. Whichever overload
	 * runs first fixes the database file for the rest of the process.
	 */
	public static DatabaseHelper getInstance(Context context, String path, SQLiteDatabase.CursorFactory factory, int version, String suffix){
		if (instance == null) {
			instance = new DatabaseHelper(context, path, factory, version);
		}
		instance.userSuffix = suffix;
		return instance;
	}

	/**
	 * Calling this directly bypasses the singleton, and that instance starts with an empty suffix.
	 */
	public DatabaseHelper(Context context, String path, SQLiteDatabase.CursorFactory factory, int version){
		super(context, path, factory, version);
	}

    /**
     * 取得建表时的列定义，未知类型使用成长报告表的列定义
     * @param tableType 表类型字段[1、成长报告 2、分享日志 3、奖品列表]
     * @return 各表列定义
     */
    private String getTableSchema(int tableType){
		// Unknown type codes fall back to this report schema. Its column order has to stay aligned
		// with getTableColumns, because insertReports addresses columns by their index there.
		String tableSchema = "(_id integer primary key autoincrement, rId int, uId int, reportType int, " +
				"reportText text, reportPicUrl varchar(255), reportThumbUrl varchar(255), " +
				"thumbWidth int, thumbHeight int, reportExtra text, reportRead int, reportTime int, " +
				"downState int, showDate boolean, isHide int, reportCompose text, param text)";
		if(tableType == TABLE_REPORT){
			tableSchema = "(_id integer primary key autoincrement, rId int, uId int, reportType int, " +
					"reportText text, reportPicUrl varchar(255), reportThumbUrl varchar(255), " +
					"thumbWidth int, thumbHeight int, reportExtra text, reportRead int, reportTime int, " +
					"downState int, showDate boolean, isHide int, reportCompose text, param text)";
		} else if (tableType == TABLE_LOG) {
			// Any column added here must also go into getTableColumns(TABLE_LOG), since queryLogs
			// selects exactly that list, and into onUpgrade, so tables created earlier gain it
			// too.
			tableSchema = "(_id integer primary key autoincrement, logId int, logType int, logTime int, " +
					"sId int, sUId int, sAId int, shareType int, joinRemind text, shareText text, " +
					"shareSnd varchar(255), sharePic varchar(255), shareThumb varchar(255), " +
					"thumbWidth int, thumbHeight int, soundLength int, number int, praize int, " +
					"shareTime int, shareIp varchar(255), isHide int, awardId int, rank int, " +
					"aUId int, aId int, realName text, actionName text, awardText text, " +
					"awardStartTime int, awardEndTime int, awardWay text, compose varchar(255), " +
					"messageId int, sendId int, recvId int, messageType int, messageText text, downState int, " +
					"showDate int, soundDownState int, isHornPlaying int, isPraise int, extra varchar(255)," +
					" messageTitle varchar(255), messagePic varchar(255), messageThumb varchar(255), " +
					"messageWidth int, messageHeight int, awardPic varchar(255))";
		} else if (tableType == TABLE_AWARD) {
			// Award schema; every user's award rows share the single "ba_" table.
			tableSchema = "(_id integer primary key autoincrement, aId int, awardPicUrl varchar(255)," +
					" stringExtra text, intExtra int, rankList text)";
		}
		return tableSchema;
	}

    /**
     * 得到列字段的名称，新增列字段时必须将新列字段名称添加到对应表的数组中
     * @param tableType 表类型字段[1、成长报告 2、分享日志 3、奖品列表]
     * @return 列字段名称
     */
    private String[] getTableColumns(int tableType){
		// An unknown type returns an empty array.
		String[] columns = { };
		if(tableType == TABLE_REPORT){
			// insertReports writes to positions 0 to 15 of this array, so reordering it changes
			// which getter is stored in which column.
			columns = new String[] { "rId", "uId", "reportType", "reportText", "reportPicUrl", "reportThumbUrl",
					"thumbWidth", "thumbHeight", "reportExtra", "reportRead", "reportTime", "downState", "showDate",
					"isHide", "reportCompose", "param" };
		} else if (tableType == TABLE_LOG) {
			columns = new String[] { "logId", "logType", "logTime", "sId", "sUId", "sAId", "shareType", "joinRemind",
					"shareText", "shareSnd", "sharePic", "shareThumb", "thumbWidth", "thumbHeight", "soundLength",
					"number", "praize", "shareTime", "shareIp", "isHide", "awardId", "rank", "aUId", "aId", "realName",
					"actionName", "awardText", "awardStartTime", "awardEndTime", "awardWay", "compose", "messageId",
					"sendId", "recvId", "messageType", "messageText", "downState", "showDate",
					"soundDownState", "isHornPlaying", "isPraise", "extra", "messageTitle", "messagePic", "messageThumb",
					"messageWidth", "messageHeight", "awardPic" };
		} else if (tableType == TABLE_AWARD) {
			columns = new String[] { "aId", "awardPicUrl", "stringExtra", "intExtra", "rankList" };
		}
		return columns;
	}

	/**  成长报告表 */
	private static final int TABLE_REPORT = 1;
	/**  分享日志表 */
	private static final int TABLE_LOG = 2;
	/**  奖品列表 */
	private static final int TABLE_AWARD = 3;

	/**
	 * 取得不同类型表的前缀
	 * @param tableType 表类型字段[1、成长报告 2、分享日志 3、奖品列表]
	 * @return 表前缀
	 */
	private String getTablePrefix(int tableType) {
		// Unknown type codes get the report prefix.
		String prefix = "br_";
		if (tableType == TABLE_REPORT) {// 成长报告表
			prefix = "br_";
		} else if (tableType == TABLE_LOG) {// 分享日志表
			prefix = "bs_";
		} else if (tableType == TABLE_AWARD){
			prefix = "ba_";
		}
		return prefix;
	}

    /**
     * 取得不同类型表的表名
     * @param tableType
     * @return 表名
     */
    private String getTableName(int tableType){
		String tableName = "";
		// The award table takes no user suffix, so the name is always "ba_" whatever userSuffix
		// holds.
		if(tableType == TABLE_AWARD){
			tableName = getTablePrefix(tableType);
		}else{
			tableName = getTablePrefix(tableType) + userSuffix;
		}
		return tableName;
	}

	/**
	 * 建表
	 * @param userUnid 表名后缀（用户标识）
	 * @param tableType 表类型字段[1、成长报告 2、分享日志 3、奖品列表]
     * @return true：建表成功；false：建表失败
     */
	public boolean createTable(String userUnid, int tableType){
		// Also rewrites the shared suffix. Internal callers pass userSuffix itself, so in practice
		// it stays the same.
		userSuffix = userUnid;
		// With "if not exists" a repeated call does nothing, e.g. type 2 and suffix "42" run
		// "create table if not exists bs_42(...)".
		String sql="create table if not exists " + getTableName(tableType) + getTableSchema(tableType);
		boolean result = false;
		SQLiteDatabase db = null;
		try{
			// The first open of the file here also triggers onCreate or onUpgrade. A readable
			// database normally accepts DDL as well.
			db = getReadableDatabase();
			db.execSQL(sql);
			db.close();
			result = true;
		}catch(SQLException e){
			result = false;
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 批量插入成长报告数据到数据库
     * @param reports 即将插入到数据库的列表数据
     * @return 始终返回true
     */
    public boolean insertReports(ArrayList reports){
		int tableType = 1;
		createTable(userSuffix, tableType);
		SQLiteDatabase db = getWritableDatabase();
		try {
			// One ContentValues is reused for every row. Each iteration rewrites all 16 keys, so
			// no value carries over from the previous row.
			ContentValues contentValues = new ContentValues();
			Report reportInfo;
			for(int i=0; i<reports.size(); i++){
				reportInfo = (Report)reports.get(i);
				contentValues.put(getTableColumns(tableType)[0], reportInfo.getReportId());
				contentValues.put(getTableColumns(tableType)[1], reportInfo.getUserId());
				contentValues.put(getTableColumns(tableType)[2], reportInfo.getReportType());
				contentValues.put(getTableColumns(tableType)[3], reportInfo.getText());
				contentValues.put(getTableColumns(tableType)[4], reportInfo.getPic());
				contentValues.put(getTableColumns(tableType)[5], reportInfo.getThumb());
				contentValues.put(getTableColumns(tableType)[6], reportInfo.getWidth());
				contentValues.put(getTableColumns(tableType)[7], reportInfo.getHeight());
				contentValues.put(getTableColumns(tableType)[8], reportInfo.getExtra());
				contentValues.put(getTableColumns(tableType)[9], reportInfo.getRead());
				contentValues.put(getTableColumns(tableType)[10], reportInfo.getTime());
				// Positions 11 to 13 store getModuleId in downState, getState in showDate and
				// getStatus in isHide. queryReports reads downState and isHide back through the
				// matching setters and recomputes state rather than reading showDate.
				contentValues.put(getTableColumns(tableType)[11], reportInfo.getModuleId());
				contentValues.put(getTableColumns(tableType)[12], reportInfo.getState());
				contentValues.put(getTableColumns(tableType)[13], reportInfo.getStatus());
				contentValues.put(getTableColumns(tableType)[14], reportInfo.getCompose());
				contentValues.put(getTableColumns(tableType)[15], reportInfo.getParam());
				// insert() returns -1 instead of throwing. The failure is logged and the loop
				// continues with the next row.
				long result = db.insert(getTableName(tableType), null, contentValues);
				if(result == -1){
					Log.e("lqn-DatabaseHelper", "-----insert data to table error " + getTableName(tableType));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		} finally {
			if (db != null){
				db.close();
			}
		}
		return true;
	}

	/**
	 * onCreate在getWritableDatabase()执行一次后只执行一次
     */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No tables are created here. Tables are created on demand by createTable, because their
		// names depend on the user suffix.
		Log.i("lqn-DatabaseHelper", "onCreate Database-------------> OKOKOKOK");
	}

	/**
	 * 根据版本号修改表
	 * onUpgrade在getWritableDatabase() 或 getReadableDatabase()执行后，并且版本号增加时执行
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("lqn-DatabaseHelper", "onUpgrade Database------------->oldVersion = " + oldVersion + "---newVersion = " + newVersion);
		upgrading = true;
		try {
			// addColumn catches its own failures, such as a column that already exists. The
			// remaining ALTERs still run and setTransactionSuccessful is reached.
			db.beginTransaction();
			// Names are collected before altering anything, and they cover every user's br_ and
			// bs_ table as well as ba_.
			ArrayList tables = queryAllTableNames(db);
			// Versions 1 and 2 receive the same set of columns. An upgrade that starts from
			// version 3 or higher changes nothing.
			if(oldVersion == 1 || oldVersion == 2){//为旧版本的表添加新字段
				// The "br_" prefix matches the report table of every user who has one.
				addColumnToTables(db, tables, "br_", "param text");
				addColumnToTables(db, tables, "bs_", "messageTitle varchar(255)");
				addColumnToTables(db, tables, "bs_", "messagePic varchar(255)");
				addColumnToTables(db, tables, "bs_", "messageThumb varchar(255)");
				addColumnToTables(db, tables, "bs_", "messageWidth int");
				addColumnToTables(db, tables, "bs_", "messageHeight int");
				addColumnToTables(db, tables, "bs_", "awardPic varchar(255)");
				addColumnToTables(db, tables, "ba_", "rankList text");
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
            e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

    /**
     * 查询所有表名
     * @param db
     * @return 所有表名
     */
    private ArrayList queryAllTableNames(SQLiteDatabase db){
		ArrayList<String> tableNames = new ArrayList<String>();
		try {
			String type = "type=?";
			String[] args = new String[]{"table"};
			// Selects the distinct names of all entries of type 'table' in sqlite_master, in
			// descending order. System tables such as sqlite_sequence do not start with br_, bs_
			// or ba_, so the prefix filter skips them.
			Cursor cursor = db.query(true, "sqlite_master", new String[]{"name"}, type, args, null, null, "name desc", null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				tableNames.add(name);
			}
			cursor.close();
		} catch (Exception e) {
			// If the read fails, the names collected so far are returned, possibly none, and the
			// upgrade then alters fewer tables or none.
			Log.e("lqn-DatabaseHelper", "-------------queryAllTableName fail");
            e.printStackTrace();
		}

		return tableNames;
	}

	/**
	 * 根据时间戳查询分享日志
	 * @param distinct 返回结果是否去除重复记录
	 * @param tableName 表名，为空时使用当前用户的分享日志表
	 * @param orderColumn 排序列字段
	 * @param order 排序方式
	 * @param limit 查询的条数
     * @param searchType 1:time<searchTime且未隐藏 2:searchTime<=time<=endTime 其他:全部
     * @param searchTime 时间上限(1) 起始时间(2)
     * @param endTime 结束时间(仅在searchType=2时有用)
     * @return 列表数据
     */
    private ArrayList queryLogs(boolean distinct, String tableName, String orderColumn,
								String order, int limit, int searchType, long searchTime,
								long endTime){
		int tableType = TABLE_LOG; //分享日志表标识
		ArrayList dataArray = new ArrayList();
		// This creates the current user's log table even when tableName points at another table.
		createTable(userSuffix, tableType);
		ShareLog logInfo;
		SQLiteDatabase db = getReadableDatabase();
		try {
			String table = "";
			// A null or empty tableName selects the current user's log table.
			if (tableName == null || "".equals(tableName)) {
				table = getTableName(tableType);
			} else {
				table = tableName;
			}

			if (orderColumn == null || "".equals(orderColumn)) {
				// The same column drives both the time filter and the sort order.
				orderColumn = "logTime";//根据时间戳查询
			}

			// Example: getLatestLog passes 1, so LIMIT becomes "1"; a limit of 0 would use "20".
			String limits = pageSize;
			if (limit > 0) {
				try {
					limits = String.valueOf(limit);
				} catch (Exception e) {
					limits = pageSize;
				}
			}
			String selection = "";
			String[] selectionArgs = { };
			// Example: searchTime 1700 builds "logTime<? and isHide=?" with args {"1700","0"},
			// i.e. visible rows older than 1700. A searchTime of 0 or less builds "logTime>=? and
			// isHide=?" with {"0","0"}, i.e. every visible row.
			if (searchType == 1) {//查询searchTime之前的数据
				if(searchTime <= 0){
					selection = orderColumn + ">=?";//查询所有数据
					selectionArgs = new String[] { "0", "0" };
				}else{
					selection = orderColumn + "<?";//查询searchTime之前的数据
					selectionArgs = new String[] { String.valueOf(searchTime), "0" };
				}
				// Both type-1 branches end with the isHide test, and the second argument "0" fills
				// it.
				selection = selection + " and " + "isHide" + "=?";
			} else if(searchType == 2){//查询searchTime与endTime之间的数据
				// An inclusive range on the order column, with no filter on hidden rows.
				selection = orderColumn + ">=?" + " and " + orderColumn + "<=?";
				selectionArgs = new String[] {String.valueOf(searchTime), String.valueOf(endTime)};
			} else{
				// Any other searchType returns every row whose time is 0 or more, hidden rows
				// included.
				selection = orderColumn + ">=?";//查询所有数据
				selectionArgs = new String[] { "0" };
			}

			// The order string is concatenated directly after the column, so it must begin with a
			// space, e.g. " desc" gives "logTime desc".
			Cursor cursor = db.query(distinct, table, getTableColumns(tableType), selection, selectionArgs, null, null, orderColumn + order, limits);
			while (cursor.moveToNext()) {
				logInfo = new ShareLog();
				logInfo.setLogId(cursor.getInt(cursor.getColumnIndexOrThrow("logId")));
				logInfo.setLogType(cursor.getInt(cursor.getColumnIndexOrThrow("logType")));
				logInfo.setLogTime(cursor.getLong(cursor.getColumnIndexOrThrow("logTime")));
				logInfo.setSid(cursor.getInt(cursor.getColumnIndexOrThrow("sId")));
				logInfo.setSUid(cursor.getInt(cursor.getColumnIndexOrThrow("sUId")));
				logInfo.setSAid(cursor.getInt(cursor.getColumnIndexOrThrow("sAId")));
				logInfo.setShareType(cursor.getInt(cursor.getColumnIndexOrThrow("shareType")));
				logInfo.setJoinRemind(cursor.getString(cursor.getColumnIndexOrThrow("joinRemind")));
				logInfo.setShareText(cursor.getString(cursor.getColumnIndexOrThrow("shareText")));
				logInfo.setShareSnd(cursor.getString(cursor.getColumnIndexOrThrow("shareSnd")));
				logInfo.setSharePic(cursor.getString(cursor.getColumnIndexOrThrow("sharePic")));
				logInfo.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("shareThumb")));
				logInfo.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("thumbWidth")));
				logInfo.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("thumbHeight")));
				logInfo.setSndLength(cursor.getInt(cursor.getColumnIndexOrThrow("soundLength")));
				logInfo.setNumber(cursor.getInt(cursor.getColumnIndexOrThrow("number")));
				logInfo.setPraize(cursor.getInt(cursor.getColumnIndexOrThrow("praize")));
				logInfo.setShareTime(cursor.getLong(cursor.getColumnIndexOrThrow("shareTime")));
				logInfo.setShareIp(cursor.getString(cursor.getColumnIndexOrThrow("shareIp")));
				logInfo.setIsHide(cursor.getInt(cursor.getColumnIndexOrThrow("isHide")));
				logInfo.setAwardId(cursor.getInt(cursor.getColumnIndexOrThrow("awardId")));
				logInfo.setRank(cursor.getInt(cursor.getColumnIndexOrThrow("rank")));
				logInfo.setAUid(cursor.getInt(cursor.getColumnIndexOrThrow("aUId")));
				logInfo.setAid(cursor.getInt(cursor.getColumnIndexOrThrow("aId")));
				logInfo.setRealname(cursor.getString(cursor.getColumnIndexOrThrow("realName")));
				logInfo.setActionName(cursor.getString(cursor.getColumnIndexOrThrow("actionName")));
				logInfo.setAwardText(cursor.getString(cursor.getColumnIndexOrThrow("awardText")));
				logInfo.setAwardStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("awardStartTime")));
				logInfo.setAwardEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("awardEndTime")));
				logInfo.setAwardWay(cursor.getString(cursor.getColumnIndexOrThrow("awardWay")));
				logInfo.setCompose(cursor.getString(cursor.getColumnIndexOrThrow("compose")));
				logInfo.setMessageId(cursor.getInt(cursor.getColumnIndexOrThrow("messageId")));
				logInfo.setSendId(cursor.getInt(cursor.getColumnIndexOrThrow("sendId")));
				logInfo.setRecvId(cursor.getInt(cursor.getColumnIndexOrThrow("recvId")));
				logInfo.setMessageType(cursor.getInt(cursor.getColumnIndexOrThrow("messageType")));
				logInfo.setMessageText(cursor.getString(cursor.getColumnIndexOrThrow("messageText")));
				logInfo.setMessageTitle(cursor.getString(cursor.getColumnIndexOrThrow("messageTitle")));
				logInfo.setMessagePic(cursor.getString(cursor.getColumnIndexOrThrow("messagePic")));
				logInfo.setMessageThumb(cursor.getString(cursor.getColumnIndexOrThrow("messageThumb")));
				logInfo.setMessageWidth(cursor.getInt(cursor.getColumnIndexOrThrow("messageWidth")));
				logInfo.setMessageHeight(cursor.getInt(cursor.getColumnIndexOrThrow("messageHeight")));
				logInfo.setAwardPic(cursor.getString(cursor.getColumnIndexOrThrow("awardPic")));
				// insertLogs stores getSourceCode, getPageCode, getStateCode and getVersionCode in
				// these four columns, and they are read back through the matching setters here.
				// showDate is written on insert but not read; the unread flag is recomputed below.
				logInfo.setSourceCode(cursor.getInt(cursor.getColumnIndexOrThrow("downState")));
				logInfo.setPageCode(cursor.getInt(cursor.getColumnIndexOrThrow("soundDownState")));
				logInfo.setStateCode(cursor.getInt(cursor.getColumnIndexOrThrow("isHornPlaying")));
				logInfo.setVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow("isPraise")));
				logInfo.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("extra")));
				// 与上一条记录是否同一天
				if(CommonUtils.isSameDay(searchTime, logInfo.getLogTime())){
					logInfo.setUnreadFlag(0);
				}else{
					logInfo.setUnreadFlag(1);
				}
				searchTime = logInfo.getLogTime();
				dataArray.add(logInfo);
			}
			cursor.close();
 		} catch (Exception e) {
			// Any failure is logged, and the rows read before it are still returned.
			Log.e("lqn-DatabaseHelper", "-------------queryData bs_" + userSuffix + " fail");
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return dataArray;
	}

	/**
	 * 根据时间戳和类型查询成长报告
	 * @param distinct 返回结果是否去除重复记录
	 * @param tableName 表名，为空时使用当前用户的成长报告表
	 * @param orderColumn 排序列字段
	 * @param order 排序方式
	 * @param limit 查询的条数
	 * @param searchType 1:time<searchTime 2:searchTime<=time<=endTime 其他:全部
	 * @param searchTime 时间上限(1) 起始时间(2)
	 * @param endTime 结束时间(仅在searchType=2时有用)
	 * @param reportType 报告类型
	 * @param isHide 隐藏标识
     * @return 列表数据
     */
	private ArrayList queryReports(boolean distinct, String tableName, String orderColumn,
								   String order, int limit, int searchType, long searchTime, long endTime,
								   int reportType, int isHide){
		int tableType = TABLE_REPORT;//成长日记表标识
		ArrayList dataArray = new ArrayList();
		// This creates the current user's report table even when tableName names a different
		// table.
		createTable(userSuffix, tableType);
		Report reportInfo;
		SQLiteDatabase db = getReadableDatabase();
		try {
			String table = "";
			if (tableName == null || "".equals(tableName)) {
				table = getTableName(tableType);
			} else {
				table = tableName;
			}

			if (orderColumn == null || "".equals(orderColumn)) {
				orderColumn = "reportTime";//根据时间戳查询
			}
			String typeCol = "reportType";//类型列
			String isHideCol = "isHide";//是否隐藏列
			String typeValue;//具体类型值
			String isHideValue; //隐藏标识
			try {
				typeValue = String.valueOf(reportType);
				isHideValue = String.valueOf(isHide);
			} catch (Exception e) {
				e.printStackTrace();
				return dataArray;
			}

			String limits = pageSize;
			if (limit > 0) {
				try {
					limits = String.valueOf(limit);
				} catch (Exception e) {
					limits = pageSize;
				}
			}
			String selection = "";
			String[] selectionArgs = {};
			// Example: searchTime 1700, reportType 2 and isHide 0 build "reportTime<? and
			// reportType = ? and isHide = ? " with args {"1700","2","0"}.
			if (searchType == 1) {//查询searchTime之前的数据
				if(searchTime <= 0){
					selection = orderColumn + ">=?" + " and " + typeCol + " = ? and " + isHideCol + " = ? ";//查询所有数据
					selectionArgs = new String[]{"0", typeValue, isHideValue};
				}else{
					selection = orderColumn + "<?" + " and " + typeCol + " = ? and " + isHideCol + " = ? ";//查询searchTime之前的数据
					selectionArgs = new String[] {String.valueOf(searchTime), typeValue, isHideValue};
				}
			} else if(searchType == 2){
				// A range query filters on type only, so rows match whatever their isHide value.
				selection = orderColumn + ">=?" + " and " + orderColumn + "<=?" + " and " + typeCol + " = ? ";
				selectionArgs = new String[] {String.valueOf(searchTime), String.valueOf(endTime), typeValue};
			} else{
				// Any other searchType still applies the type and isHide filters, with no lower
				// time bound beyond 0.
				selection = orderColumn + ">=?" + " and " + typeCol + " = ? and " + isHideCol + " = ? ";//查询所有数据
				selectionArgs = new String[] { "0", typeValue, isHideValue};
			}

			Cursor cursor = db.query(distinct, table, getTableColumns(tableType), selection, selectionArgs, null, null, orderColumn + order, limits);
			while (cursor.moveToNext()) {
				reportInfo = new Report();
				reportInfo.setReportId(cursor.getInt(cursor.getColumnIndexOrThrow("rId")));
				reportInfo.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("uId")));
				reportInfo.setReportType(cursor.getInt(cursor.getColumnIndexOrThrow("reportType")));
				reportInfo.setText(cursor.getString(cursor.getColumnIndexOrThrow("reportText")));
				reportInfo.setPic(cursor.getString(cursor.getColumnIndexOrThrow("reportPicUrl")));
				reportInfo.setThumb(cursor.getString(cursor.getColumnIndexOrThrow("reportThumbUrl")));
				reportInfo.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("thumbWidth")));
				reportInfo.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("thumbHeight")));
				reportInfo.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("reportExtra")));
				reportInfo.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("reportRead")));
				reportInfo.setReportTime(cursor.getLong(cursor.getColumnIndexOrThrow("reportTime")));
				// downState fills moduleId and isHide fills status, mirroring positions 11 and 13
				// in insertReports.
				reportInfo.setModuleId(cursor.getInt(cursor.getColumnIndexOrThrow("downState")));
				reportInfo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("isHide")));
				reportInfo.setCompose(cursor.getString(cursor.getColumnIndexOrThrow("reportCompose")));
				reportInfo.setParam(cursor.getString(cursor.getColumnIndexOrThrow("param")));
				// 与上一条记录是否同一天
				if(CommonUtils.isSameDay(searchTime, reportInfo.getTime())){
					reportInfo.setState(0);
				}else{
					reportInfo.setState(1);
				}
				searchTime = reportInfo.getTime();
				dataArray.add(reportInfo);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("lqn-DatabaseHelper", "-------------queryData br_" + userSuffix + " fail");
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return dataArray;
	}

    /**
     * 查询成长日记
     * @param type 报告类型
     * @param timeType 1:查询start之前的数据  2：查询start与end之间的数据 其他:全部
     * @param start 时间戳，类型1为时间上限，类型2为开始时间
	 * @param end 时间戳，类型2的截止时间
     * @return 列表数据
     */
	public ArrayList getReports(int type, int timeType, long start, long end){
		// Always uses the current user's table, ordered by reportTime newest first, in pages of
		// 20, with isHide 0. A timeType of 2 does not use the isHide value.
		return queryReports(true, null, null, " desc", 20, timeType, start, end, type, 0);
	}

	/**
	 * 插入日志
	 * @param logs 数据
     * @return 始终返回true
     */
	public boolean insertLogs(ArrayList logs){
		int tableType = 2;//分享日志表标识
		createTable(userSuffix, tableType);
		SQLiteDatabase db = getWritableDatabase();
		try{
			// One ContentValues is reused for every row, and all keys are rewritten on each
			// iteration.
			ContentValues contentValues = new ContentValues();
			ShareLog logInfo;
			for(int i=0; i<logs.size(); i++){
				logInfo = (ShareLog)logs.get(i);
				contentValues.put("logId", logInfo.getLogId());
				contentValues.put("logType", logInfo.getLogType());
				contentValues.put("logTime", logInfo.getLogTime());
				contentValues.put("sId", logInfo.getSid());
				contentValues.put("sUId", logInfo.getSUid());
				contentValues.put("sAId", logInfo.getSAid());
				contentValues.put("shareType", logInfo.getShareType());
				contentValues.put("joinRemind", logInfo.getJoinRemind());
				contentValues.put("shareText", logInfo.getShareText());
				contentValues.put("shareSnd", logInfo.getShareSnd());
				contentValues.put("sharePic", logInfo.getSharePic());
				contentValues.put("shareThumb", logInfo.getThumbnail());
				contentValues.put("thumbWidth", logInfo.getWidth());
				contentValues.put("thumbHeight", logInfo.getHeight());
				contentValues.put("soundLength", logInfo.getSndLength());
				contentValues.put("number", logInfo.getNumber());
				contentValues.put("praize", logInfo.getPraize());
				contentValues.put("shareTime", logInfo.getShareTime());
				contentValues.put("shareIp", logInfo.getShareIp());
				contentValues.put("isHide", logInfo.getIsHide());
				contentValues.put("awardId", logInfo.getAwardId());
				contentValues.put("rank", logInfo.getRank());
				contentValues.put("aUId", logInfo.getAUid());
				contentValues.put("aId", logInfo.getAid());
				contentValues.put("realName", logInfo.getRealname());
				contentValues.put("actionName", logInfo.getActionName());
				contentValues.put("awardText", logInfo.getAwardText());
				contentValues.put("awardStartTime", logInfo.getAwardStartTime());
				contentValues.put("awardEndTime", logInfo.getAwardEndTime());
				contentValues.put("awardWay", logInfo.getAwardWay());
				contentValues.put("compose", logInfo.getCompose());
				contentValues.put("messageId", logInfo.getMessageId());
				contentValues.put("sendId", logInfo.getSendId());
				contentValues.put("recvId", logInfo.getRecvId());
				contentValues.put("messageType", logInfo.getMessageType());
				contentValues.put("messageText", logInfo.getMessageText());
				contentValues.put("messageTitle", logInfo.getMessageTitle());
				contentValues.put("messagePic", logInfo.getMessagePic());
				contentValues.put("messageThumb", logInfo.getMessageThumb());
				contentValues.put("messageWidth", logInfo.getMessageWidth());
				contentValues.put("messageHeight", logInfo.getMessageHeight());
				contentValues.put("awardPic", logInfo.getAwardPic());
				contentValues.put("downState", logInfo.getSourceCode());
				// showDate receives the unread flag that queryLogs computed when the row was read
				// earlier.
				contentValues.put("showDate", logInfo.getUnreadFlag());
				contentValues.put("soundDownState", logInfo.getPageCode());
				contentValues.put("isHornPlaying", logInfo.getStateCode());
				contentValues.put("isPraise", logInfo.getVersionCode());
				contentValues.put("extra", logInfo.getExtra());
				// A failed insert is logged and the loop goes on to the next log.
				long result = db.insert(getTableName(tableType), null, contentValues);
				if(result == -1){
					Log.e("lqn-DatabaseHelper", "-----insert data to table error " + getTableName(tableType));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return true;
		}finally{
			if (db != null){
				db.close();
			}
		}
		return true;
	}

	/**
	 * 查询最新一条日志
	 * @param searchType 1:time<searchTime且未隐藏 2:searchTime<=time<=endTime 其他:全部
	 * @param searchTime 时间上限(1) 起始时间(2)
	 * @param endTime 结束时间(仅在searchType=2时有用)
     * @return 列表数据
     */
	public ArrayList getLatestLog(int searchType, long searchTime, long endTime){
		// Newest first with limit 1, so the list holds at most the newest matching log.
		return queryLogs(true, null, null, " desc", 1, searchType, searchTime, endTime);
	}

	/**
	 * 查询分享日志
	 * @param searchType 1:time<searchTime且未隐藏 2:searchTime<=time<=endTime 其他:全部
	 * @param searchTime 时间上限(1) 起始时间(2)
	 * @param endTime 结束时间(仅在searchType=2时有用)
     * @return 列表数据
     */
	public ArrayList getLogs(int searchType, long searchTime, long endTime){
		// Same filters as getLatestLog, but returns up to 20 rows newest first.
		return queryLogs(true, null, null, " desc", 20, searchType, searchTime, endTime);
	}

    /**
     * 隐藏或显示记录
     * @param rId
     * @param isHide 隐藏标识
     * @return 成功或失败
     */
    public boolean setReportHidden(int rId, int isHide){
		// Updates every row with this rId; the schema makes only _id unique, so the same report
		// inserted twice is updated twice.
		int tableType = 1; //成长报告表标识
		createTable(userSuffix, tableType);
		SQLiteDatabase db = null;
		try{
			db = getReadableDatabase();
			//要更新的属性及值
			String isReadCol = "isHide";//是否隐藏列
			// The flag is stored as text, and SQLite's integer affinity on the "int" column
			// converts numeric text to an integer.
			String isReadValue = String.valueOf(isHide);
			ContentValues contentValues = new ContentValues();
			contentValues.put(isReadCol, isReadValue);
			String where = "rId" + "=?";
			String[] whereValue = { String.valueOf(rId) };
			// An update that matches no rows still leads to a true result.
			db.update(getTableName(tableType), contentValues, where, whereValue);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			if (db != null)
				db.close();
		}
		return true;
	}

    /**
     * 隐藏或显示分享记录
     * @param lId
     * @param isHide 隐藏标识
     * @return 成功或失败
     */
    public boolean setLogHidden(int lId, int isHide){
		int tableType = 2; //分享日志表标识
		createTable(userSuffix, tableType);
		SQLiteDatabase db = null;
		try{
			db = getReadableDatabase();
			//要更新的属性及值
			String isReadCol = "isHide";//是否隐藏列
			String isReadValue = String.valueOf(isHide);
			ContentValues contentValues = new ContentValues();
			contentValues.put(isReadCol, isReadValue);
			String where = "logId" + "=?";
			String[] whereValue = { String.valueOf(lId) };
			// Matches on logId, so duplicate inserts of the same log all change together.
			db.update(getTableName(tableType), contentValues, where, whereValue);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			if (db != null)
				db.close();
		}
		return true;
	}

    /**
     * 数据库添加新字段
     * @param db
     * @param tableName 表名称
     * @param colType 字段名称及类型
     * @return 成功或失败
     */
	private boolean addColumn(SQLiteDatabase db, String tableName, String colType) {
		boolean result = false;
		try {
			// colType is a raw SQL fragment of name and type, e.g. "param text" gives "ALTER TABLE
			// br_42 ADD COLUMN param text". If the column already exists the statement fails, and
			// the failure is logged and reported as false.
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colType);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
            result = false;
		}
		return result;
	}

	/**
	 * 给以指定前缀开头的表添加新字段
	 * @param db
	 * @param tables 表名集合
	 * @param tableName 表名前缀
	 * @param columnName 字段名称及类型
     * @return 成功或失败
     */
	public boolean addColumnToTables(SQLiteDatabase db, ArrayList tables, String tableName, String columnName) {
		boolean result = false;
		try {
			String tName;
			for (int i = 0; i < tables.size(); i++) {
				tName = (String) tables.get(i);
				// Prefix test, e.g. "bs_42" with "bs_" compares substring(0,3). The length check
				// first keeps substring from throwing on names shorter than the prefix.
				if (tName.length() >= tableName.length() && tableName.equals(tName.substring(0, tableName.length()))) {
					// addColumn's result is ignored, so this method still returns true when
					// individual ALTERs fail.
					addColumn(db, tName, columnName);
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

    /**
     * 插入奖品
     * @return 始终返回true
     */
    public boolean insertAward(ItemInfo item){
		int tableType = 3;//奖品列表表标识
		// The suffix is passed along, but getTableName ignores it for type 3.
		createTable(userSuffix, tableType);
		SQLiteDatabase db = getWritableDatabase();
		try{
			ContentValues contentValues = new ContentValues();

			// The item's fields are stored under unrelated column names: getName goes into
			// awardPicUrl, getLabel into stringExtra, getCount into intExtra and getDesc into
			// rankList. getAward reads back through the same pairs.
			contentValues.put("aId", item.getId());
			contentValues.put("awardPicUrl", item.getName());
			contentValues.put("stringExtra", item.getLabel());
			contentValues.put("intExtra", item.getCount());
			contentValues.put("rankList", item.getDesc());

			// aId has no unique constraint, so inserting the same award again adds another row.
			long result = db.insert(getTableName(tableType), null, contentValues);
			if(result == -1){
				Log.e("lqn-DatabaseHelper", "-----insert data to table error " + getTableName(tableType));
			}
		}catch(Exception e){
			e.printStackTrace();
			return true;
		}finally{
			if (db != null){
				db.close();
			}
		}
		return true;
	}

    /**
     * 按aId查询奖品
     * @return 奖品信息
     */
    public ItemInfo getAward(int rId){
		int tableType = 3;//奖品列表标识
		createTable(userSuffix, tableType);
		SQLiteDatabase db = getReadableDatabase();
		// When no row matches or the query fails, the caller receives this fresh ItemInfo with
		// default fields instead of null.
		ItemInfo item = new ItemInfo();
		try {
			String selection = "aId" + "=?";
			String[] selectionArgs = {String.valueOf(rId)};
			// All matching rows share the same aId, so sorting by aId does not decide which
			// duplicate LIMIT 1 returns.
			Cursor cursor = db.query(true, getTableName(tableType), getTableColumns(tableType), selection, selectionArgs, null, null, "aId" + " desc", "1");
			// Because of LIMIT 1 the loop body runs at most once.
			while (cursor.moveToNext()) {
				item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("aId")));
				item.setName(cursor.getString(cursor.getColumnIndexOrThrow("awardPicUrl")));
				item.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("stringExtra")));
				item.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("intExtra")));
				item.setDesc(cursor.getString(cursor.getColumnIndexOrThrow("rankList")));
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("lqn-DatabaseHelper", "-------------queryData ba_ fail");
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return item;
	}

	/**
	 * 更新，按aId更新字段值
	 * @param rId 奖品aId
	 * @param type 字段名
	 * @param value 字段值
     * @return 成功或失败
     */
	public boolean updateAwardField(int rId, String type, String value){
		int tableType = 3;//奖品列表表标识
		createTable(userSuffix, tableType);
		try{
			SQLiteDatabase db = getReadableDatabase();
			//要更新的属性及值
			ContentValues contentValues = new ContentValues();

			// type is used directly as the column name. A name missing from the table makes update
			// throw, which is caught and returns false.
			contentValues.put(type, value);
			String where = "aId" + "=?";
			String[] whereValue = { String.valueOf(rId) };
			// Every row with this aId gets the new value.
			db.update(getTableName(tableType), contentValues, where, whereValue);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
