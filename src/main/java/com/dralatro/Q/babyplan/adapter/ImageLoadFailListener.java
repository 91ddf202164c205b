package com.dralatro.Q.babyplan.adapter;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.ui.ChattingActivity;

/**
 * Keeps the message id and conversation captured at bind time. Only the overload receiving
 * failReason acts.
 */
class ImageLoadFailListener implements com.d.a.b.f.a_2
{
    final ChatListAdapter adapter;
    private final long msgId;
    private final String chatTarget;

    ImageLoadFailListener(ChatListAdapter adapter, long msgId, String chatTarget)
    {
        this.adapter = adapter;
        this.msgId = msgId;
        this.chatTarget = chatTarget;
    } 

    @Override
    public void a(String imageUri, View view)
    {
    }

    @Override
    public void a(String imageUri, View view, com.d.a.b.a.b failReason)
    {
        // Marks the message failed with status 3 and file status error, then refreshes chatTarget.
        // context must be a ChattingActivity.
        Uri uri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, msgId);
        ImDataUtils.updateMessageAndConversation(adapter.context, uri, null, 0L, 3, org.a.b.e.b.error, "", "");
        ((ChattingActivity)adapter.context).refreshConversation(chatTarget);
    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap)
    {
    }

    @Override
    public void b(String imageUri, View view)
    {
    }

}
