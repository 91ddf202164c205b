/*
 * Lists the user's groups followed by mutual friends, each row held as a PlanStatus.
 * refreshAndCount rebuilds the list from two content-provider queries filtered by the account's
 * scoped key. Group rows get state 1 and wrap a PlanRecord; friend rows get state 2 and carry
 * their fields directly. getItemViewType returns that state, and getView fills a group or friend
 * layout. It shows a section header only on the first row of each kind and attaches
 * RosterItemClickListener to the row container.
 */
package com.dralatro.Q.babyplan.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkRoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.model.PlanRecord;
import com.dralatro.Q.babyplan.model.PlanStatus;
import com.dralatro.Q.babyplan.provider.FriendColumns;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MultiChatRoomColumns;
import com.dralatro.Q.babyplan.provider.RosterColumns;
import com.dralatro.Q.babyplan.provider.RosterTableProvider;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RosterAdapter extends BaseListAdapter {
    
    Context context;
    
    /**
     * Raw list of PlanStatus rows, groups first and then friends; it stays empty until
     * refreshAndCount runs.
     */
    private List items = new ArrayList();
   
	private LayoutInflater inflater;
	private MyApplication app;
	
    /**
     * One listener serves every row; it reads the row's PlanStatus from the container tag rather
     * than from a position.
     */
    private View.OnClickListener itemClickListener = new RosterItemClickListener( this );
    private View.OnLongClickListener itemLongClickListener = new RosterItemLongClickListener( this );

	public RosterAdapter(Context ctx, MyApplication todo) {
        this.context = ctx;
        this.app = todo;
    	inflater = LayoutInflater.from(ctx);
    }
	
	/* 加载所有群及双向好友 */
	private void loadItems() {
		// Both cursors are declared before the try so the finally block can close whichever one
		// was opened, even when a query or read throws.
		Cursor cc = null, ss = null;
		String uid;
		try {
			if (items == null) {
				items = new ArrayList();
			} else {
				items.clear();
			}
			uid = UserAccount.getInstance( context ).getScopedKey();
			// Groups are filtered by _owner equal to the scoped key, which is spliced into the
			// selection as a quoted literal.
			cc = context.getContentResolver().query( MultiChatRoomColumns.CONTENT_URI, FriendColumns.getDefaultProjection(),
                    String.format("%s='%s'", "_owner", uid), null, null);
				
			// Only the first group row is enabled, which getView uses to show the group header
			// once; with three groups only the first gets it.
			boolean first = true;
			if (cc != null) {
				cc.moveToFirst();	
				while (!cc.isAfterLast()) {
					PlanStatus status = new PlanStatus();
					// State 1 marks a group row, and getItemViewType returns it to choose the
					// group layout.
					status.setState(1);
					if (first) {
						status.setEnabled(true);
						first = false;
					}
					PlanRecord record = new PlanRecord();
					// Indices 0 to 7 follow the order of FriendColumns.getDefaultProjection(). Changing
					// the projection shifts every field read here.
					record.setRecordId(cc.getLong(0));
					record.setTitle(cc.getString(1));
					record.setDetail( cc.getString(2));
					record.setTip(cc.getString(3));
					record.setImage(cc.getString(4));
					record.setTime(cc.getLong(5));
					record.setSummary( cc.getString(6));
					record.setAudio( cc.getString(7));
					status.setRecord(record);
					items.add(status);
					cc.moveToNext();
				}
			}
			ss = context.getContentResolver().query( 
	    			RosterColumns.CONTENT_URI,
	    			RosterTableProvider.getDefaultProjection(),
	                String.format("%s='%s' and %s='%s'", "_owner", uid, "_relation", "both"),
	    			null, null);
			if (ss != null) {
				ss.moveToFirst();
				// Does for the first accepted friend row what first does for groups; the second
				// query asks for _relation equal to both.
				boolean second = true;
				while (!ss.isAfterLast()) {
					PlanStatus status = new PlanStatus();
					status.setState(2);
					// Columns 0 to 8 are read by position, so they must follow the order of
					// RosterTableProvider.getDefaultProjection().
					status.setLastSync(ss.getLong(0));
					status.setName(ss.getString(1));
					status.setAvatar(ss.getString(2));
					status.setTitle(ss.getString(3));
					status.setIcon(ss.getString(4));
					status.setSubtitle(ss.getString(5));
					status.setStart(ss.getLong(6));
					status.setLabel(ss.getString(7));
					status.setCount(ss.getInt(8));
						// A friend row is kept only when its avatar field differs from the scoped
						// key and its label reads both; a skipped row neither enters the list nor
						// uses up the header flag.
						if (!status.getAvatar().equals(uid)
								&& status.getLabel().equals("both")) {
							if (second) {
								status.setEnabled(true);
								second = false;
							}
							items.add(status);
						}
					ss.moveToNext();
				}
			}
		} catch (Exception dd) {
			dd.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
			if (ss != null) {
				ss.close();
			}
		}
	}
    
    /**
     * False for a null or empty list and for any position outside 0 to size-1.
     */
    private boolean isValidIndex(int position ) {
		if (items == null
				|| items.size() == 0
				|| position < 0
				|| position >= items.size()) {
			return false;
		}
		return true;
	}
    
    /**
     * Reloads from the providers and returns the new size; this method does not itself notify
     * observers.
     */
    public int refreshAndCount() {
    	loadItems();
    	return items.size();
    }
    
    @Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Android needs each value from getItemViewType to be below this count; the states used here,
	 * 0 to 2, fit within 15.
	 */
	@Override
	public int getViewTypeCount() {
		return 1 + 7 * 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// An out-of-range position maps to type 0, the default layout.
		if (!isValidIndex( position )) {
			return 0;
		}
		PlanStatus status = (PlanStatus) items.get(position);
		return status.getState();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		RoomItemHolder roomHolder = null;
		RosterItemHolder rosterHolder = null;
		
		int type = getItemViewType(position);
		
		PlanStatus status = (PlanStatus) items.get(position);
		switch (type) {
		case 1:
			// Group holders live under the head0 tag key and friend holders under head1, so a
			// recycled view built for the other kind lacks the key and is inflated again.
			if (view == null || view.getTag(R.drawable.head0) == null) {
				view = inflater.inflate(R.layout.roomlist_item, parent, false);
				roomHolder = new RoomItemHolder( this );
				roomHolder.titleContainer = (LinearLayout) view.findViewById(R.id.title);
	            roomHolder.titleName = (TextView) view.findViewById(R.id.titlename);
				roomHolder.container = (LinearLayout) view.findViewById(R.id.layout);
				roomHolder.avatar = (NetworkRoundImageView) view.findViewById(R.id.thumb);
				roomHolder.name = (TextView) view.findViewById(R.id.name);
				roomHolder.noTip = (ImageView) view.findViewById(R.id.no_tip);
				view.setTag(R.drawable.head0, roomHolder);
			} else {
				roomHolder = (RoomItemHolder) view.getTag(R.drawable.head0);
			}
			break;
		case 2:
			if (view == null || view.getTag(R.drawable.head1) == null) {
				rosterHolder = new RosterItemHolder( this );
				view = inflater.inflate(R.layout.rosterlist_item, parent, false);
				rosterHolder.titleContainer = (LinearLayout) view.findViewById(R.id.title);
	            rosterHolder.titleName = (TextView) view.findViewById(R.id.titlename);
				rosterHolder.container = (LinearLayout) view.findViewById(R.id.layout);
				rosterHolder.avatar = (ImageView) view.findViewById(R.id.thumb);
				rosterHolder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(R.drawable.head1, rosterHolder);
			} else {
				rosterHolder = (RosterItemHolder) view.getTag(R.drawable.head1);
			}
			break;
		default:
			// The default layout is inflated anew on every call and never filled.
			view = inflater.inflate(R.layout.list_default_item, parent, false);
			break;
		}

		switch (type) {
		case 1:
			if (status.isEnabled()) {
				roomHolder.titleName.setText(R.string.room_title);
				roomHolder.titleContainer.setVisibility(View.VISIBLE);
			} else {
				roomHolder.titleContainer.setVisibility(View.GONE);
			}
    		// The group name comes from the vcard of the record's summary field, else from that
    		// field cut after '@'; the room suffix string is appended for display.
    		String name = app.getVcardName(context, status.getRecord().getSummary());
        	if (CommonUtils.isNullOrText(name)) {
        		name = CommonUtils.stripAfterAt(status.getRecord().getSummary());
        	}
    		roomHolder.name.setText(name + context.getString(R.string.dear_room));
    		roomHolder.noTip.setVisibility(View.INVISIBLE);
    		roomHolder.avatar.setBackgroundResource(R.drawable.troop_default_head_3);
    		roomHolder.container.setOnClickListener(itemClickListener);
    		roomHolder.container.setTag(status);
    		// The bare name, without the suffix, is stored under the ic_launcher key, where
    		// RosterItemClickListener reads it as the chat title.
    		roomHolder.container.setTag(R.drawable.ic_launcher, name);
  			break;
  			
  		case 2:
  			if (status.isEnabled()) {
				rosterHolder.titleName.setText(R.string.roster_title);
				rosterHolder.titleContainer.setVisibility(View.VISIBLE);
			} else {
				rosterHolder.titleContainer.setVisibility(View.GONE);
			}
  			rosterHolder.name.setText(status.getIcon());
  			String iconUrl = ImDataUtils.getAvatarUrl( context, status.getAvatar());
            // The avatar path from ImDataUtils is appended to the user base URL with an
            // avatarScene=roster query, then loaded with the app's headOptions.
            String url = ApiConstants.userBaseUrl + iconUrl + "?avatarScene=" + "roster";
            ImageLoader.getInstance().displayImage(url, rosterHolder.avatar, app.headOptions);
  			rosterHolder.container.setOnClickListener(itemClickListener);
  			rosterHolder.container.setTag(status);
  			break;
  			
		default:
			Log.e("lqn-RosterAdapter", "-----------------------其他类型的信息");
			break;
		}
		return view;
	}

}
