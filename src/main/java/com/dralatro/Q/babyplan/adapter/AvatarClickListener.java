/*
 * Opens a profile screen when a chat avatar is tapped. The tapped view's tag holds a JID: the
 * user's own JID opens their own info through Navigator, and any other JID starts FriendInfoScene
 * with extras describing that contact.
 */
package com.dralatro.Q.babyplan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.ui.FriendInfoScene;
import com.dralatro.Q.babyplan.util.CommonUtils;

class AvatarClickListener implements View.OnClickListener
{
    final ChatListAdapter adapter;

    AvatarClickListener(ChatListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the conversation name that ChatListAdapter.bindView stores on the avatar view
        // before attaching this listener.
        String xmppUserName = (String) v.getTag();
        if (xmppUserName.equals(adapter.ownJid))
        {
            Navigator.openUserInfo(adapter.context, "user", 0);
        } else
        {
            Intent intent = new Intent(adapter.context, FriendInfoScene.class);
            intent.putExtra("scene_type", 5);
            intent.putExtra("jid", xmppUserName);
            intent.putExtra("XMPP_USERNAME", CommonUtils.stripAfterAt(xmppUserName));
            intent.putExtra("conversationID", -1L);
            // isGroup is read at click time, so it reflects the last row bindView handled: group
            // chats send isRoster 0 and others send 1.
            if(adapter.isGroup)
            {
                intent.putExtra("isRoster", 0);
            }
            else
            {
                intent.putExtra("isRoster", 1);
            }
            // The transition override after this call casts the context, so it must be an
            // Activity.
            adapter.context.startActivity(intent);
            ((Activity) adapter.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
