/*
 * Backs a list of ShareLog rows: it maps each row's log type to a view type and draws it with one
 * of five layouts, for pictures, sound clips, action starts, action ends and awards. getView
 * stores the row position in the tag of each tappable view. The listeners read that position back,
 * call resetAll and then bindItem, which leaves the tapped row's log id, sound name and type in
 * this adapter's fields. removeCurrentItem acts on those fields, so bindItem must run first. Sound
 * rows look for their audio in the local cache and start a download when the row's codes call for
 * one.
 */
package com.dralatro.Q.babyplan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.DatabaseHelper;
import com.dralatro.Q.babyplan.db.ShareLog;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.AmrPlayer;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowAdapter extends BaseListAdapter {
	protected static String logTag = "lqn-ShowAdapter";
	
	private MyApplication app;
	private LayoutInflater inflater;
	
	Context context;
	/**
	 * Raw list, cast to ShareLog wherever an entry is read; the listeners read it directly.
	 */
	List items;
	private int kind;
	private String babyPhoto;

	/**
	 * Text that replaces the REALNAME placeholder: the nickname cached for the photo key, or else
	 * the babyId argument.
	 */
	String realName;
	String babyId;
	
	private String fileName = "";
	private String extraInfo = "";
	
	private long timeMillis;
	/**
	 * Log id of the bound row. removeCurrentItem uses it for the hidden flag and the server call,
	 * and TextClickListener passes it to the picture detail screen.
	 */
	int recordId;
	private int itemId;
	
	/**
	 * Selection handed to the image pager; recordSelection reuses these lists and leaves one entry
	 * in each.
	 */
	ArrayList selectedIds;
	ArrayList selectedNames;

	/**
	 * Row type captured by bindItem; removeCurrentItem uses it to choose the cache and hide steps,
	 * and it is not cleared after removal.
	 */
	private int itemType;
	
	private View.OnClickListener textClickListener = new TextClickListener(this);

	private View.OnLongClickListener longClickListener = new TextLongClickListener(this);

	private View.OnClickListener picClickListener = new PicClickListener2(this);
	
	private View.OnLongClickListener picLongClickListener = new PicLongClickListener2(this);
	
	private View.OnClickListener hornClickListener = new SoundClickListener(this);

	/**
	 * Handler given to every OptionDialog that the long-click listeners open.
	 */
	@SuppressLint("HandlerLeak")
	Handler dialogHandler = new WarnHandler(this);
	
	/**
	 * Keeps the caller's list reference as given, so the caller's later edits show after
	 * notifyDataSetChanged.
	 */
	public ShowAdapter(MyApplication app, Context context,
			List items, int kind, String babyId, String babyPhoto) {
		this.app = app;
		this.context = context;
		this.kind = kind;
		inflater = LayoutInflater.from(context);
		this.items = items;
		// Runs last because the nickname lookup reads context, which must already be set.
		setBabyInfo(babyId, babyPhoto);
	}
	
	/**
	 * Picks the join reminder for types 10, 12 and 14, with REALNAME replaced, and the share text
	 * for every other type. It returns "" when CommonUtils.isNullOrText rejects the chosen text. A
	 * non-null TextView is also shown or hidden to match. Example: type 12, reminder "REALNAME
	 * joined" and realName "Lily" give "Lily joined".
	 */
	final String setTextOrHide(TextView tv, int itemType, String text1, String text2) {
		String shareText = "";
		if (12 == itemType
				|| 14 == itemType
				|| 10 == itemType) {
			if (!CommonUtils.isNullOrText(text2)) {
				shareText = text2.replace("REALNAME", realName);
			}
		} else {
			if (!CommonUtils.isNullOrText(text1)) {
				shareText = text1;
			}
		}

		if (null != tv) {
			if (CommonUtils.isNullOrText(shareText)) {
				tv.setText("");
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(shareText);
				tv.setVisibility(View.VISIBLE);
			}
		}
		return shareText;
	}
	
	/**
	 * Stores the row's log id in both itemId and recordId, plus its time, sound name, picture and
	 * type, for removeCurrentItem and the listeners.
	 */
	final void bindItem(ShareLog shareLog, int itemType) {
		this.itemId = shareLog.getLogId();
		this.timeMillis = shareLog.getLogTime();
		this.recordId = shareLog.getLogId();
		
		this.fileName = shareLog.getShareSnd();
		this.extraInfo = shareLog.getSharePic();
		
		this.itemType = itemType;
	}

	/**
	 * Clears both lists, creating them on first use, then adds the single path and name. When
	 * items is null, both lists stay empty.
	 */
	final void recordSelection(String path, String name) {
		if (null != selectedIds) {
			selectedIds.clear();
		} else {
			selectedIds = new ArrayList();
		}
		
		if (null != selectedNames) {
			selectedNames.clear();
		} else {
			selectedNames = new ArrayList();
		}

		if (null != items) {
			selectedIds.add(path);
			selectedNames.add(name);
		}
	}
	
	/**
	 * Accepts only 0 <= position < size. For example, with 3 rows, positions 0 to 2 pass and 3
	 * fails. A null or empty list rejects every position.
	 */
	final boolean isValidPosition(int position) {
		if (null == items || 0 == items.size()) {
			return false;
		}
		
		if (position < 0 || position >= items.size()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Linear search by log id. Returns the first match, or -1 when the list is null, empty or has no
	 * such log id.
	 */
	private int findPositionById(int uniqueId) {
		if (null == items || 0 == items.size()) {
			return -1;
		}
		
		for (int i = 0; i < items.size(); i++) {
			ShareLog shareLog = (ShareLog) items.get(i);
			if (shareLog.getLogId() == uniqueId) {
				return i;
			}
		}
		
		return -1;
	}
	
	public List getItems() {
		return items;
	}
	
	/**
	 * Stores a null or empty photo or id as "". realName starts as the babyId argument as passed,
	 * not the normalised field, and is replaced by a non-empty nickname from the application
	 * cache.
	 */
	public void setBabyInfo(String babyId, String babyPhoto) {
		if (CommonUtils.isNullOrText(babyPhoto)) {
			this.babyPhoto = "";
		} else {
			this.babyPhoto = babyPhoto;
		}
		
		if (CommonUtils.isNullOrText(babyId)) {
			this.babyId = "";
		} else {
			this.babyId = babyId;
		}
		
		this.realName = babyId;
		if (null != app) {
			String nickname = app.getCachedNickname(context, babyPhoto);
			if (!CommonUtils.isNullOrText(nickname)) {
				this.realName = nickname;
			}
		}
	}

	/**
	 * Only swaps the reference; a redraw needs notifyDataSetChanged.
	 */
	public void setItems(List items) {
		this.items = items;
	}
	
	/**
	 * Stops audio and sets every state code to 0, which getView draws as an unchecked horn, then
	 * redraws the list.
	 */
	public void resetAll() {
		stopPlayback();
		if (null != items) {
			for (int i = 0; i < items.size(); i++) {
				ShareLog shareLog = (ShareLog) items.get(i);
				shareLog.setStateCode(0);
			}
			ShowAdapter.this.notifyDataSetChanged();
		}
	}

	public void stopPlayback() {
		if (null != AmrPlayer.getInstance()) {
			AmrPlayer.getInstance().reset();
		}
	}

	/**
	 * Looks the row up by log id because positions may have shifted since bindItem ran.
	 */
	public void removeCurrentItem() {
		// A result of -1 skips only the list removal; the file, hide and server steps still run
		// for the bound id.
		int position = findPositionById(itemId);
		try {
			if (position != -1) {
				items.remove(position);
			}
			
			// Sound types 2, 3 and 10 and picture types 7 and 14 delete the cached audio file
			// named after the bound sound name.
			switch (itemType) {
			case 2:
			case 3:
			case 10:
				FileUtils.deleteFileInDir(context, MyApplication.getCommonCacheDir(),
						CommonUtils.getAudioFileName(fileName), false);
				break;
			case 7:
			case 14:
				FileUtils.deleteFileInDir(context, MyApplication.getCommonCacheDir(),
						CommonUtils.getAudioFileName(fileName), false);
				break;
				
			default:
				break;
			}

			// Action and award rows (17, 18, 19) are only marked hidden locally. Other rows first
			// make a BabyApi fetchUserInfo call with the record id.
			if (itemType == 18 ||
					itemType == 17 ||
					itemType == 19) {
				
				// The database is chosen by concatenating the account's username and getRegardBaby
				// value.
				boolean isHidden = DatabaseHelper.getInstance(context, UserAccount.getInstance(context).getUsername()
						+ UserAccount.getInstance(context).getRegardBaby()).setLogHidden(recordId, 1);
				Log.i(logTag, "-----------------setHide data = " + isHidden + "---logId = " + recordId);
			} else {
				BabyApi.getInstance(context).fetchUserInfo(recordId, new NetCallback());
				DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, UserAccount.getInstance(context).getUsername()
						+ UserAccount.getInstance(context).getRegardBaby());
				boolean isHidden = dbHelper.setLogHidden(recordId, 1);
				Log.i(logTag, "-----------------setHide data = " + isHidden);
			}

			ShowAdapter.this.notifyDataSetChanged();
		} catch (Exception e) {
			Log.e(logTag, "removeCurrentItem failed, recordId = " + recordId, e);
		}
		
		// The bound fields are cleared even after a failure, so a later call without a new
		// bindItem looks for log id 0.
		this.itemId = 0;
		this.recordId = 0;
		this.timeMillis = 0;
		this.extraInfo = "";
		this.fileName = "";
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ShareLog; callers read items for the entry.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Log type 1 uses the stored share type as is. Type 2 becomes 18. Type 3 becomes 17 for
	 * message type 1 and 19 otherwise. Any other log type, or an empty list, gives 0. Android
	 * needs every result below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		int itemType = 0;
		if (null != items && 0 != items.size()) {
			ShareLog shareLog = (ShareLog) items.get(position);
			int logType = shareLog.getLogType();
			switch (logType) {
			case 1:
				itemType = shareLog.getShareType();
				break;
			case 2:
				itemType = 18;
				break;
			case 3:
				int msgType = shareLog.getMessageType();
				itemType = (msgType == 1) ? 17 : 19;
				break;

			default:
				break;
			}
		}
		
		return itemType;
	}
	
	/**
	 * Works in two passes. First it inflates the layout and holder for the row type, or takes the
	 * holder from a recycled view's tag. Then it binds the row's data and listeners. The tag cast
	 * works because ListView recycles views only within the same type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextHolder textHolder = null;
		ImageTextHolder imageTextHolder = null;
		SoundItemHolder soundItemHolder = null;
		DualTextHolder dualTextHolder = null;
		AwardHolder awardHolder = null;
		
		items.size();
		int scrollItemType = getItemViewType(position);

		if (convertView == null) {
			switch (scrollItemType) {
			case 5:
			case 7:
			case 12:
			case 14:
				convertView = inflater.inflate(R.layout.showlist_pic_item, parent, false);
				imageTextHolder = new ImageTextHolder(this);
				imageTextHolder.iconView = (ImageView) convertView.findViewById(R.id.thumb_id);
				imageTextHolder.titleView = (TextView) convertView.findViewById(R.id.txt_id);
				imageTextHolder.statusView = (ImageView) convertView.findViewById(R.id.item_click);
				imageTextHolder.actionView = (ImageView) convertView.findViewById(R.id.thumb_click);
				convertView.setTag(imageTextHolder);
				break;
			case 2:
			case 3:
			case 10:
				convertView = inflater.inflate(R.layout.showlist_sound_item, parent, false);
				soundItemHolder = new SoundItemHolder(this);
				soundItemHolder.iconView = (ImageView) convertView.findViewById(R.id.thumb_id);
				soundItemHolder.titleView = (TextView) convertView.findViewById(R.id.txt_id);
				soundItemHolder.statusView = (ImageView) convertView.findViewById(R.id.item_click);
				soundItemHolder.actionView = (CheckBox) convertView.findViewById(R.id.horn_click);
				convertView.setTag(soundItemHolder);
				break;
			case 17:
				convertView = inflater.inflate(R.layout.showlist_actionstart_item, parent, false);
				dualTextHolder = new DualTextHolder(this);
				dualTextHolder.badgeView = (ImageView) convertView.findViewById(R.id.itemclick_id);
				dualTextHolder.nameView = (TextView) convertView.findViewById(R.id.action_name);
				dualTextHolder.timeView = (TextView) convertView.findViewById(R.id.txt_id);
				dualTextHolder.avatarView = (ImageView) convertView.findViewById(R.id.thumb_id);
				convertView.setTag(dualTextHolder);
				break;
			case 19:
				convertView = inflater.inflate(R.layout.showlist_actionend_item, parent, false);
				textHolder = new TextHolder(this);
				textHolder.textView = (TextView) convertView.findViewById(R.id.txt_id);
				convertView.setTag(textHolder);
				break;
			case 18:
				convertView = inflater.inflate(R.layout.showlist_award_item, parent, false);
				awardHolder = new AwardHolder(this);
				awardHolder.statusView = (ImageView) convertView.findViewById(R.id.itemclick_id);
				awardHolder.titleView = (TextView) convertView.findViewById(R.id.txt_id);
				awardHolder.iconView = (ImageView) convertView.findViewById(R.id.thumb_id);
				convertView.setTag(awardHolder);
				break;

			// Unknown types get a plain layout and no holder; the binding switch returns early for
			// them, skipping date labels and padding.
			default:
				convertView = inflater.inflate(R.layout.list_default_item, parent, false);
				break;
			}
		} else {
			switch (scrollItemType) {
			case 5:
			case 7:
			case 12:
			case 14:
				imageTextHolder = (ImageTextHolder) convertView.getTag();
				break;
			case 2:
			case 3:
			case 10:
				soundItemHolder = (SoundItemHolder) convertView.getTag();
				break;
			case 17:
				dualTextHolder = (DualTextHolder) convertView.getTag();
				break;
			case 19:
				textHolder = (TextHolder) convertView.getTag();
				break;
			case 18:
				awardHolder = (AwardHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}
		
		ShareLog shareLog = (ShareLog) items.get(position);
		String optionCacheName = null;
		String avatarUrl = null;
		String fullText = null;

		switch (scrollItemType) {
		case 7:
		case 14:
		case 5:
		case 12:
			// Both image parts carry the position tag. A tap on the picture goes to the picture
			// listener, while a long press on either part uses the text long-click listener.
			imageTextHolder.statusView.setOnClickListener(textClickListener);
			imageTextHolder.statusView.setOnLongClickListener(longClickListener);
			imageTextHolder.actionView.setOnClickListener(picClickListener);
			imageTextHolder.actionView.setOnLongClickListener(longClickListener);
			imageTextHolder.statusView.setTag(position);
			imageTextHolder.actionView.setTag(position);
			
			setTextOrHide(imageTextHolder.titleView, scrollItemType, shareLog.getShareText(), shareLog.getJoinRemind());
			
			// The thumbnail loads from the upload base URL plus its name, and only when that name
			// is non-empty.
			optionCacheName = shareLog.getThumbnail();
			if (!CommonUtils.isNullOrText(optionCacheName)) {
				avatarUrl = ApiConstants.uploadBaseUrl + optionCacheName;
				ImageLoader.getInstance().displayImage(avatarUrl, imageTextHolder.iconView, app.defaultOptions);
			}
			break;
			
		case 2:
		case 3:
		case 10:
			soundItemHolder.statusView.setOnClickListener(textClickListener);
			soundItemHolder.statusView.setOnLongClickListener(longClickListener);
			soundItemHolder.actionView.setOnClickListener(hornClickListener);
			soundItemHolder.statusView.setTag(position);
			soundItemHolder.actionView.setTag(position);
			
			// The horn mirrors the state code: 1 shows it checked, and any other value unchecked.
			if (shareLog.getStateCode() == 1) {
				soundItemHolder.actionView.setChecked(true);
			} else {
				soundItemHolder.actionView.setChecked(false);
			}
			
			fullText = setTextOrHide(soundItemHolder.titleView, scrollItemType, shareLog.getShareText(), shareLog.getJoinRemind());
			
			//头像
			optionCacheName = MyApplication.getInstance().getUserValue(context, babyPhoto);
			// The avatar comes from the user value stored under the babyPhoto key, not from this
			// row.
			avatarUrl = ApiConstants.userBaseUrl + optionCacheName;
			ImageLoader.getInstance().displayImage(avatarUrl, soundItemHolder.iconView, app.headOptions);
			
			String dirPath = MyApplication.getCommonCacheDir();
			String fileName = shareLog.getShareSnd();
			String audioFileName = CommonUtils.getAudioFileName(fileName);
			final String localPath = dirPath + audioFileName;
			
			boolean downloaded = false;
			// The audio counts as downloaded only when the file exists with non-zero length; an
			// empty file counts as missing.
			if (localPath != null && !localPath.isEmpty()) {
				//检查audio文件是否已存在
				File soundFile = new File(localPath);
				if (soundFile.exists()) {
					long length = soundFile.length();
					if (0 != length) {
						downloaded = true;
					}
				}
			}
			
			if (downloaded) {
				shareLog.setPageCode(1010);
			} else {
				// Page code 1008 or source code 1010 unchecks the horn, sets the source code to
				// 1009 and downloads to the local path. For example, source 1010 with any other
				// page code downloads once, and the next render sees 1009 and does nothing.
				if (shareLog.getPageCode() == 1008
						|| shareLog.getSourceCode() == 1010) {
					//尝试重新下载
					soundItemHolder.actionView.setChecked(false);
					shareLog.setSourceCode(1009);
					
					BabyApi.getInstance(context).downloadFile(fileName, localPath,
							new SoundDownloadCallback(this, localPath, position));
				} else if (shareLog.getSourceCode() == 1009
						|| shareLog.getSourceCode() == 1011) {
					//这两种情况不管
				}
			}
			break;

		case 17:
			// The badge and message text carry the position and the text listeners; the title and
			// cover do not.
			dualTextHolder.badgeView.setOnClickListener(textClickListener);
			dualTextHolder.badgeView.setOnLongClickListener(longClickListener);
			dualTextHolder.badgeView.setTag(position);
			dualTextHolder.timeView.setOnClickListener(textClickListener);
			dualTextHolder.timeView.setOnLongClickListener(longClickListener);
			dualTextHolder.timeView.setTag(position);

			//活动名称
			if (!CommonUtils.isNullOrText(shareLog.getMessageTitle())) {
				dualTextHolder.nameView.setText(shareLog.getMessageTitle());
				dualTextHolder.nameView.setVisibility(View.VISIBLE);
			} else {
				dualTextHolder.nameView.setText("");
				dualTextHolder.nameView.setVisibility(View.GONE);
			}
				
			//留言
			if (!CommonUtils.isNullOrText(shareLog.getMessageText())) {
				fullText = shareLog.getMessageText().replace("REALNAME", realName);
				String sourceText = "<活动详情>";
				
				SpannableString span = MyApplication.buildColoredText(context, fullText, sourceText);
				dualTextHolder.timeView.setText(span);
				dualTextHolder.timeView.setVisibility(View.VISIBLE);
			} else {
				dualTextHolder.timeView.setText("");
				dualTextHolder.timeView.setVisibility(View.GONE);
			}
			
			//封面
			if (CommonUtils.isNullOrText(shareLog.getMessagePic())) {
				dualTextHolder.avatarView.setVisibility(View.GONE);
			} else {
				// The cover is resized only when both stored sizes are positive; otherwise its
				// current layout params stay.
				int width = shareLog.getMessageWidth();
				int height = shareLog.getMessageHeight();
				if (width > 0 && height > 0) {
					int[] pictureSize = MyApplication.computeSizeWithMargin(width, height, 0.0F);
					dualTextHolder.avatarView.setLayoutParams(new RelativeLayout.LayoutParams(pictureSize[0], pictureSize[1]));
				}
				dualTextHolder.avatarView.setVisibility(View.VISIBLE);

				avatarUrl = ApiConstants.uploadBaseUrl + shareLog.getMessagePic();
				ImageLoader.getInstance().displayImage(avatarUrl, dualTextHolder.avatarView, app.defaultOptions);
			}
			break;
			
		case 19:
			textHolder.textView.setOnClickListener(textClickListener);
			textHolder.textView.setOnLongClickListener(longClickListener);
			textHolder.textView.setTag(position);

			if (!CommonUtils.isNullOrText(shareLog.getMessageText())) {
				fullText = shareLog.getMessageText().replace("REALNAME", realName).replace("ACTION_NAME", shareLog.getActionName());
				textHolder.textView.setText(fullText);
				textHolder.textView.setVisibility(View.VISIBLE);
			} else {
				textHolder.textView.setText("");
				textHolder.textView.setVisibility(View.GONE);
			}
			break;
			
		case 18:
			awardHolder.statusView.setOnClickListener(textClickListener);
			awardHolder.statusView.setOnLongClickListener(longClickListener);
			awardHolder.statusView.setTag(position);
			awardHolder.titleView.setOnClickListener(textClickListener);
			awardHolder.titleView.setOnLongClickListener(longClickListener);
			awardHolder.titleView.setTag(position);

			// Seven placeholders are replaced in order, with the rank written as a decimal and the
			// award times formatted by formatChineseDate. For example, rank 3 turns RANK into "3".
			if (!CommonUtils.isNullOrText(shareLog.getCompose())) {
				String startTime = CommonUtils.formatChineseDate(shareLog.getAwardStartTime());
				String endTime = CommonUtils.formatChineseDate(shareLog.getAwardEndTime());
				
				fullText = shareLog.getCompose().replace("REALNAME", realName)
						.replace("ACTION_NAME", shareLog.getActionName())
						.replace("RANK", String.valueOf(shareLog.getRank()))
						.replace("AWARD_TEXT", shareLog.getAwardText())
						.replace("AWARD_START_TIME", startTime)
						.replace("AWARD_END_TIME", endTime)
						.replace("AWARD_WAY", shareLog.getAwardWay());
				
				SpannableString span = MyApplication.buildColoredText(context, fullText, "<领奖详情>");
				awardHolder.titleView.setText(span);
				awardHolder.titleView.setVisibility(View.VISIBLE);
			} else {
				awardHolder.titleView.setText("");
				awardHolder.titleView.setVisibility(View.GONE);
			}
			
			if (CommonUtils.isNullOrText(shareLog.getAwardPic())) {
				awardHolder.iconView.setVisibility(View.GONE);
			} else {
				awardHolder.iconView.setVisibility(View.VISIBLE);
				
				// Unlike the type 17 cover, the award picture is always sized from a fixed 480 by
				// 300 base.
				int defaultWidth = 480;
				int defaultHeight = 300;
				int[] pictureSize = MyApplication.computeSizeWithMargin(defaultWidth, defaultHeight, 0.0F);
				awardHolder.iconView.setLayoutParams(new RelativeLayout.LayoutParams(pictureSize[0], pictureSize[1]));
				
				avatarUrl = ApiConstants.uploadBaseUrl + shareLog.getAwardPic();
				ImageLoader.getInstance().displayImage(avatarUrl, awardHolder.iconView, app.defaultOptions);
			}
			break;
			
		default:
			Log.e(logTag, "-----------------------其他类型的信息");
			return convertView;
		}
		
		TextView mdayView = (TextView) convertView.findViewById(R.id.mday_id);
		TextView dayView = (TextView) convertView.findViewById(R.id.day_id);
		TextView monthView = (TextView) convertView.findViewById(R.id.month_id);
		
		long millis = shareLog.getLogTime();
		// The last argument is true for the first row and for later rows whose unread flag is 1,
		// and false otherwise.
		if (position == 0 || (position != 0 && shareLog.getUnreadFlag() != 1)) {
			if (position == 0) {
				CommonUtils.setDateLabels(millis, mdayView, dayView, monthView, true);
			} else {
				CommonUtils.setDateLabels(millis, mdayView, dayView, monthView, false);
			}
			convertView.setPadding(0, 0, 0, 0);
		} else {
			convertView.setPadding(0, 30, 0, 0);
			CommonUtils.setDateLabels(millis, mdayView, dayView, monthView, true);
		}
		
		// Top padding ends as 0 for the first row and 14 pixels for every other row.
		if (position != 0) {
			convertView.setPadding(0, 14, 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}
	
	/**
	 * Type numbers are used directly as view types, so 30 must stay above the largest one
	 * returned.
	 */
	@Override
	public int getViewTypeCount() {
		return 30;
	}
}
