/*
 * Reacts to a failed picture load for one chat message by marking it as failed in storage and
 * asking the chat screen to refresh; the other loading callbacks do nothing.
 */
package com.dralatro.Q.babyplan.adapter;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.ui.ChattingActivity;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

class ImageLoadFailListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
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
    public void onLoadingStarted(String imageUri, View view)
    {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
    {
        // withAppendedId adds msgId to the content URI, so msgId 42 gives CONTENT_URI/42.
        Uri uri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, msgId);
        // Stores status 3 with FileTransfer.Status.error, then refreshes the conversation named by
        // chatTarget; the cast needs a ChattingActivity context.
        ImDataUtils.updateMessageAndConversation(adapter.context, uri, null, 0L, 3, FileTransfer.Status.error, "", "");
        ((ChattingActivity)adapter.context).refreshConversation(chatTarget);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
    {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }

}
