/*
 * Opens the adapter's delete dialog on a long press, passing the tab kind and sort field from the
 * row's PlanStatus tag.
 */
package com.dralatro.Q.babyplan.adapter;

import android.view.View;

import com.dralatro.Q.babyplan.db.PlanStatus;

class ConversationLongClickListener implements View.OnLongClickListener {

	final ConversationAdapter adapter;

	ConversationLongClickListener(ConversationAdapter conversationAdapter) {
		this.adapter = conversationAdapter;
	}

	@Override
	public boolean onLongClick(View view) {
		PlanStatus planStatus = (PlanStatus) view.getTag();
		this.adapter.showDeleteDialog(planStatus.getPage(), planStatus.getSortField());
		// Returning true consumes the press, so no normal click follows.
		return true;
	}

}
