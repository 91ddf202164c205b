/*
 * Long-click handler for RosterAdapter rows that only logs and returns true, so the long press is
 * consumed and no click follows.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

class RosterItemLongClickListener implements View.OnLongClickListener {
    final RosterAdapter adapter;

    RosterItemLongClickListener(RosterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View vv) {
        Log.w("lqn-RosterAdapter", "--------------itemLongClickListener---text click");
        return true;
    }
}
