/*
 * Shows a room's members as rows with a name and a round avatar, backed by a raw list of BabyInfo
 * that setItems swaps in. For each row, getView picks a display name. It then loads the avatar
 * from the URL kept in the member's gender field, or runs AvatarLoadTask to find it first. Finally
 * it tags the avatar button with the member for RoomDetailClickListener.
 */
package com.dralatro.Q.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkRoundImageView;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.model.BabyInfo;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;

public class RoomDetailAdapter extends BaseAdapter {
    String tag = "lqn-" + RoomDetailAdapter.class.getSimpleName();
	Context context;

	private LayoutInflater inflater = null;
	/**
	 * Raw list of BabyInfo; setItems replaces the reference without notifying, and AvatarLoadTask
	 * edits it in place.
	 */
	ArrayList items = new ArrayList();
    private String ownerId;

    public RoomDetailAdapter( Context ctx , MyApplication application, String ownerId) {
        this.context = ctx;
        this.app = application;
        this.ownerId = ownerId;
		inflater = LayoutInflater.from(ctx);
		items = new ArrayList();
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

    private MyApplication app;
    private View.OnClickListener itemClickListener = new RoomDetailClickListener( this );

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BabyInfo item = (BabyInfo) items.get(position);
        RoomDetailHolder groupHolder;
		// A view is reused only when it carries a holder under the head0 tag key; otherwise a new
		// row is inflated and its holder attached.
		if (convertView == null || convertView.getTag(R.drawable.head0) == null) {
			groupHolder = new RoomDetailHolder( this );
			convertView = inflater.inflate(R.layout.roomdetail_item, parent, false);
			groupHolder.thumb = (NetworkRoundImageView) convertView.findViewById(R.id.thumb);
			groupHolder.thumbButton = (NetworkRoundImageView) convertView.findViewById(R.id.thumb_btn);
			groupHolder.nameView = (TextView) convertView.findViewById(R.id.text_id);
			convertView.setTag(R.drawable.head0, groupHolder);
		} else {
            groupHolder = (RoomDetailHolder) convertView.getTag(R.drawable.head0);
		}
		// The display name is the owner-scoped nickname, else the member's birthday field, else
		// the member name cut after '@'.
		String name = app.getNickname(context, ownerId, item.getName());
		if (!CommonUtils.isNullOrText(name)) {
			groupHolder.nameView.setText(name);
		} else if (!CommonUtils.isNullOrText(item.getBirthday())){
			groupHolder.nameView.setText(item.getBirthday());
		} else {
			groupHolder.nameView.setText(CommonUtils.stripAfterAt(item.getName()));
		}

		// The gender field carries the avatar URL; when it is empty, AvatarLoadTask runs at once
		// to look it up, store it and refresh the list.
		if (CommonUtils.isNullOrText(item.getGender())) {
            new AvatarLoadTask( this , item, position, groupHolder.thumb).run();
		} else {
			BabyApi.getInstance( context ).loadRoundImage(groupHolder.thumb, item.getGender(), R.drawable.head_default, R.drawable.head_default);
		}

        // The member rides on the button's tag so the shared click listener knows which member was
        // tapped.
        groupHolder.thumbButton.setTag(item);
        groupHolder.thumbButton.setOnClickListener(itemClickListener);

		return convertView;
	}

}
