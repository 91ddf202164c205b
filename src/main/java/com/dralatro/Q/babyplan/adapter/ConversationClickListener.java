/*
 * Routes a tap on a conversation row to the screen that matches the row's tab kind, read from the
 * PlanStatus set as the view's tag. New-friend, regard and join-room rows open AddFriendsListScene
 * with the row's cursor and a per-kind message type, while chat rows open a chat through
 * Navigator. The regard and join-room branches also clear the row's stored unread count and
 * broadcast a refresh so the conversation list reloads.
 */
package com.dralatro.Q.babyplan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PlanStatus;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.ui.AddFriendsListScene;

class ConversationClickListener implements View.OnClickListener {

	final ConversationAdapter adapter;

	ConversationClickListener(ConversationAdapter conversationAdapter) {
		this.adapter = conversationAdapter;
	}

	@Override
	public void onClick(View view) {

		// The tag must be the PlanStatus stored when the row was bound; its page picks the branch,
		// and a page matching none of the four tabs does nothing.
		PlanStatus planStatus = (PlanStatus) view.getTag();
		if (planStatus.getPage() == BabyPlanTab.NEW_FRIENDS.getCode()) {
			Intent intent = new Intent(adapter.context, AddFriendsListScene.class);
			intent.putExtra("ConversationManager_ID",
					planStatus.getCursor());
			// The msgType extra (337, 338 or 339) is the only value that differs between the three
			// branches that open AddFriendsListScene.
			intent.putExtra("msgType", 337);
			// The context must be an Activity, because the transition override right after this
			// casts it.
			adapter.context.startActivity(intent);
			((Activity) adapter.context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (planStatus.getPage() == BabyPlanTab.CHAT_RECORD.getCode()) {
			// A sort field containing "@conference." is handled as a group room, whose display
			// name is read from a second tag keyed by a drawable id that the row binder must have
			// set under that same key.
			if (planStatus.getSortField().contains("@conference.")) {
				String roomName = (String) view
						.getTag(R.drawable.troop_default_head_3);
				Navigator.openChatting(adapter.context,
						planStatus.getSortField(), roomName,
						planStatus.getCursor(), "");
			} else {
				String userName = (String) view.getTag(R.drawable.ic_launcher);
				Navigator.openChatting(adapter.context,
						planStatus.getSortField(),
						userName, planStatus.getCursor(), "");
			}

		} else if (planStatus.getPage() == BabyPlanTab.REGARD_BABY.getCode()) {
			Intent intent = new Intent(adapter.context, AddFriendsListScene.class);
			intent.putExtra("ConversationManager_ID",
					planStatus.getCursor());
			intent.putExtra("msgType", 338);
			adapter.context.startActivity(intent);
			((Activity) adapter.context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// Unlike the new-friends branch, this one resets the stored count and broadcasts a
			// refresh, so the list reloads after the screen opens.
			ImDataUtils.clearConversationCount(adapter.context,
					planStatus.getCursor());
			ImDataUtils.sendBroadcastWithExtras(adapter.context,
					"com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION",
					null);
		} else if (planStatus.getPage() == BabyPlanTab.JOIN_ROOM.getCode()) {
			Intent intent = new Intent(adapter.context, AddFriendsListScene.class);
			intent.putExtra("ConversationManager_ID",
					planStatus.getCursor());
			intent.putExtra("msgType", 339);
			adapter.context.startActivity(intent);
			((Activity) adapter.context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			ImDataUtils.clearConversationCount(adapter.context,
					planStatus.getCursor());
			ImDataUtils.sendBroadcastWithExtras(adapter.context,
					"com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION",
					null);
		}
	}

}
