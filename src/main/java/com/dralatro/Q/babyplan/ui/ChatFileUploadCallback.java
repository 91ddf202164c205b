/*
 * Tracks one media upload for the chat screen and records its outcome on the locally stored
 * message. Progress goes to the global tracker as a fraction from 0 to 1. A reply holding an
 * "info" object makes the activity send the chat message with that reply text. Every other outcome
 * marks the stored message and its conversation as failed, then refreshes the conversation by
 * messageId. The fields keep everything that final send needs, because the callback runs after the
 * request returns.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import org.json.JSONObject;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.util.Globals;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

class ChatFileUploadCallback extends NetCallback {

	final ChattingActivity activity;
	
	private final MessageType type;
	private final String filePath;
	private final Uri uri;
	private final Uri contentUri;
	private final long time;
	private final int[] indexes;
	private final String messageId;
	final private Context context;
	
	ChatFileUploadCallback(ChattingActivity activity, MessageType type, String filePath,
    		Uri uri, Uri contentUri, long time, int[] indexes, String messageId, Context context){
		this.activity = activity;
		this.type = type;
		this.filePath = filePath;
		this.uri = uri;
		this.contentUri = contentUri;
		this.time = time;
		this.indexes = indexes;
		this.messageId = messageId;
		this.context = context;
	}
	
	@Override
	public void onProgress(long total, long sent){
		// Both values must be positive, which skips empty reports and any division by zero. For
		// example, 512 sent of 2048 gives 0.25.
		if (total > 0 && sent > 0) {
            double progress = sent * 1F / total;
            // The tracker is optional; without one, progress is dropped.
            if (Globals.getTracker() != null) {
                Globals.getTracker().updateProgress(context, uri, type, filePath, progress);
            }
        }
	}

    @Override
    public void onSuccess(Object object){
        try {
            JSONObject jsonObject = (JSONObject) object;
            if (jsonObject.optJSONObject("info") != null) {
                long length = 0L;
                // Only images and audio carry a size, read from the local file. Every other type
                // sends length 0.
                if (type.equals(MessageType.IMAGE) || type.equals(MessageType.AUDIO)) {
                    length = new File(filePath).length();
                }
                activity.sendMessage(type, object.toString(), uri, contentUri, time, length, indexes);
            } else {
            	// A reply without "info" counts as a failure. It is stored as status 3 with
            	// FileTransfer error and the current time, and the conversation is then refreshed.
            	ImDataUtils.updateMessageAndConversation(activity, uri, contentUri,
            			System.currentTimeMillis(), 3, FileTransfer.Status.error, "", "");
                activity.refreshConversation(messageId);
            }
        } catch (Exception e) {
        	// A reply that is not a JSONObject, or an exception inside sendMessage, ends here and
        	// is marked failed the same way.
        	ImDataUtils.updateMessageAndConversation(activity, uri, contentUri,
        			System.currentTimeMillis(), 3, FileTransfer.Status.error, "", "");
            activity.refreshConversation(messageId);
        }
    }

    @Override
    public void onFailure(Object object, int errorCode){
    	ImDataUtils.updateMessageAndConversation(activity, uri, contentUri,
    			System.currentTimeMillis(), 3, FileTransfer.Status.error, "", "");
        activity.refreshConversation(messageId);
    }
}
