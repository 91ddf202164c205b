/*
 * Fills in a missing avatar for one RoomDetailAdapter member. RoomDetailAdapter.getView creates
 * this task and calls run directly, on its own thread, when the member's gender field is empty.
 * The task looks up an avatar URL by member name, stores it, writes the member back at its
 * position, loads the image and reloads the list.
 */
package com.dralatro.Q.babyplan.adapter;

import com.android.volley.toolbox.NetworkRoundImageView;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

class AvatarLoadTask implements Runnable {
    final RoomDetailAdapter adapter;
    private com.dralatro.Q.babyplan.model.BabyInfo member;
    private int position;
    private NetworkRoundImageView avatarView;

    public AvatarLoadTask(RoomDetailAdapter roomDetailAdapter,
                          com.dralatro.Q.babyplan.model.BabyInfo item, int pos,
                          NetworkRoundImageView rv) {
        adapter = roomDetailAdapter;
        member = item;
        position = pos;
        avatarView = rv;
    }

    @Override
    public void run() {
        // The default head is shown first and stays when no URL is found.
        avatarView.setBackgroundResource(R.drawable.head_default);
        String avatar = ImDataUtils.getAvatarUrl( adapter.context, member.getName());
        if (!CommonUtils.isNullOrText(avatar)) {
            // Storing the URL in the gender field makes later getView calls load the image
            // directly instead of running this task again.
            member.setGender(avatar);
            adapter.items.remove(position);
            adapter.items.add(position, member);
            BabyApi.getInstance( adapter.context ).loadRoundImage(avatarView, avatar, R.drawable.head_default, R.drawable.head_default);
            adapter.notifyDataSetChanged();
        }
    }
}
