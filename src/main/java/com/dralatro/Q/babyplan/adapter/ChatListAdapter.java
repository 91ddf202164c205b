/*
 * Binds chat message rows from a cursor into a list, showing the cursor in reverse so that list
 * position 0 is the last cursor row. newView inflates one row layout that holds both an incoming
 * and an outgoing set of views in a ConversationViewsHolder. bindView parses the row's _content
 * JSON into a Message2, hides every view, decides the direction and sender name, and adds a date
 * header when needed. It then hands the chosen view set to fillContentViews, which renders text,
 * image or audio content and attaches the host's click listeners with JSON tags describing the
 * message. The context must be a ChattingActivity, whose imageLoader loads avatars and pictures.
 */
package com.dralatro.Q.babyplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkRoundImageView;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.roster.SaveSomeoneInfoTask;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.ui.ChattingActivity;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.TimeFormatter;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.jivesoftware.smackx.filetransfer.FileTransfer;

/**
 * The listener classes in this package read the package-private context, ownJid and isGroup fields
 * directly.
 */
public class ChatListAdapter extends CursorAdapter
{

    Context context;
    String ownJid;
    private MyApplication app;
    private LayoutInflater inflater;
    private BabyPlanService service;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener audioClickListener;
    private View.OnClickListener imageClickListener;
    private String conversationId;
    /**
     * setGroup sets this, but bindView overwrites it for every non-system row, depending on
     * whether conversationId is a conference JID; AvatarClickListener reads whatever value was
     * written last.
     */
    boolean isGroup;
    /**
     * -1 means no clip is marked; when it equals a row's id, fillContentViews starts the playing
     * animation on that row.
     */
    private long playingMsgId = -1;
    private View.OnClickListener retryClickListener;
    private View.OnClickListener resendClickListener;

    public ChatListAdapter(Context context, MyApplication app, Cursor cursor, String ownJid, String conversationId, Handler handler)
    {
        // The third argument tells CursorAdapter to requery automatically when the cursor's
        // content changes.
        super(context, cursor, true);
        this.context = context;
        this.app = app;
        this.service = app.getService();
        this.inflater = LayoutInflater.from(context);
        this.ownJid = ownJid;
        this.conversationId = conversationId;
        this.isGroup = false;
    }

    /**
     * Maps a list position to a cursor row by counting from the end: with 10 rows, list position 0
     * is row 9 and position 9 is row 0.
     */
    private int reversePosition(int position)
    {
        return getCount() - position - 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Positions outside the cursor return null instead of reaching CursorAdapter; bindView
        // relies on this null to detect a row with no neighbour.
        position = reversePosition(position);
        if (position >= 0 && position <= getCursor().getCount() - 1)
        {
            return super.getItem(position);
        } else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        // getItemId, getView and getDropDownView apply the same reversal, so ids and views stay
        // aligned with getItem.
        return super.getItemId(reversePosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return super.getView(reversePosition(position), convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return super.getDropDownView(reversePosition(position), convertView, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup vg)
    {
        // One layout holds both the incoming and the outgoing view sets; bindView hides all of
        // them and then shows only one side per message.
        final View view = inflater.inflate(R.layout.chatting_msg_item, null);
        final ConversationViewsHolder holder = new ConversationViewsHolder(this);

        // These are the date header, the system text and the left-named views, which
        // fillContentViews receives when a message counts as incoming.
        holder.titleText = (TextView) view.findViewById(R.id.chatting_item_system);
        holder.subtitleText = (TextView) view.findViewById(R.id.chatting_system_content);
        holder.titleRow = view.findViewById(R.id.chatting_item_left);
        holder.avatarView = (NetworkRoundImageView) view.findViewById(R.id.chatting_item_left_userhead);
        holder.nameText = (TextView) view.findViewById(R.id.chatting_item_left_username);
        holder.avatarIcon = (ImageView) view.findViewById(R.id.chatting_item_left_addon);
        holder.loadingBar = (ProgressBar) view.findViewById(R.id.chatting_item_left_loading);
        holder.timeText = (TextView) view.findViewById(R.id.chatting_item_left_time);

        holder.messageText = (TextView) view.findViewById(R.id.chatting_item_left_content);
        holder.statusIcon = (ImageView) view.findViewById(R.id.content_left_image);
        holder.divider = view.findViewById(R.id.content_left_image_root);
        holder.countText = (TextView) view.findViewById(R.id.content_left_image_progress);

        holder.separator = view.findViewById(R.id.content_left_image_mask);
        holder.contentLayout = (RelativeLayout) view.findViewById(R.id.left_voice_layout);
        holder.badgeIcon = (ImageView) view.findViewById(R.id.content_left_voice);
        holder.muteIcon = (ImageView) view.findViewById(R.id.chatting_item_left_unread);

        // These are the right-named views for outgoing messages, passed to fillContentViews in the
        // same argument order as the incoming set.
        holder.footerView = view.findViewById(R.id.chatting_item_right);
        holder.avatarLarge = (NetworkRoundImageView) view.findViewById(R.id.chatting_item_right_userhead);
        holder.hintText = (TextView) view.findViewById(R.id.chatting_item_right_username);
        holder.arrowIcon = (ImageView) view.findViewById(R.id.chatting_item_right_addon);
        holder.secondLoadingBar = (ProgressBar) view.findViewById(R.id.chatting_item_right_loading);
        holder.extraAlt = (TextView) view.findViewById(R.id.chatting_item_right_time);

        holder.hintAlt = (TextView) view.findViewById(R.id.chatting_item_right_content);
        holder.avatarBadge = (ImageView) view.findViewById(R.id.content_right_image);
        holder.bottomView = view.findViewById(R.id.content_right_image_root);
        holder.extraText = (TextView) view.findViewById(R.id.content_right_image_progress);

        holder.topView = view.findViewById(R.id.content_right_image_mask);
        holder.rightLayout = (RelativeLayout) view.findViewById(R.id.right_voice_layout);
        holder.iconNew = (ImageView) view.findViewById(R.id.content_right_voice);
        holder.iconRegard = (ImageView) view.findViewById(R.id.chatting_item_right_unread);

        // Per side, bindView loads the contact picture into one ImageView and makes one
        // NetworkRoundImageView open the profile on click.
        holder.iconRoom = (ImageView) view.findViewById(R.id.my_left_avatar);
        holder.iconStatus = (ImageView) view.findViewById(R.id.my_right_avatar);
        holder.avatarAlt = (NetworkRoundImageView) view.findViewById(R.id.chatting_left_userhead_click);
        holder.avatarSmall = (NetworkRoundImageView) view.findViewById(R.id.chatting_right_userhead_click);

        // The holder travels as the view tag; bindView does nothing for a view without one.
        view.setTag(holder);
        return view;
    }

    public long getPlayingMsgId()
    {
        return playingMsgId;
    }

    /**
     * Each listener set through these setters is attached by fillContentViews only when a row is
     * next bound.
     */
    public void setAudioClickListener(View.OnClickListener audioClickListener)
    {
        this.audioClickListener = audioClickListener;
    }

    public void setImageClickListener(View.OnClickListener imageClickListener)
    {
        this.imageClickListener = imageClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Changing the marked clip affects the animation only when rows are bound again.
     */
    public void setPlayingMsgId(long playingMsgId)
    {
        this.playingMsgId = playingMsgId;
    }

    public void setResendClickListener(View.OnClickListener resendClickListener)
    {
        this.resendClickListener = resendClickListener;
    }

    public void setRetryClickListener(View.OnClickListener retryClickListener)
    {
        this.retryClickListener = retryClickListener;
    }
    
    public void setGroup(boolean isGroup)
    {
        this.isGroup = isGroup;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        ConversationViewsHolder holder = (ConversationViewsHolder) view.getTag();
        if (holder != null)
        {
            // _content holds the message as JSON; a row that fails to parse returns here, before
            // any view is touched.
            String content = cursor.getString(cursor.getColumnIndex("_content"));
            Message2 message;
            try
            {
                message = Message2.fromJson(content);
            } catch (Exception e)
            {
                e.printStackTrace();
                return;
            }

            // Views are recycled, so both sides are hidden and their texts and images cleared
            // first; the branches below turn back on only what this message needs.
            holder.titleText.setVisibility(View.GONE);
            holder.titleText.setText("");
            holder.subtitleText.setVisibility(View.GONE);
            holder.titleRow.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.timeText.setText("");
            holder.messageText.setVisibility(View.GONE);
            holder.messageText.setText("");
            holder.avatarIcon.setVisibility(View.GONE);
            holder.avatarIcon.setImageResource(R.drawable.resend_normal);
            holder.loadingBar.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.GONE);
            holder.nameText.setText("");
            holder.divider.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.countText.setText("");
            holder.separator.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
            holder.contentLayout.setVisibility(View.GONE);
            holder.muteIcon.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.hintText.setVisibility(View.GONE);
            holder.hintText.setText("");
            holder.hintAlt.setVisibility(View.GONE);
            holder.hintAlt.setText("");
            holder.arrowIcon.setVisibility(View.GONE);
            holder.arrowIcon.setImageResource(R.drawable.resend_normal);
            holder.secondLoadingBar.setVisibility(View.INVISIBLE);
            holder.extraAlt.setVisibility(View.GONE);
            holder.extraAlt.setText("");
            holder.bottomView.setVisibility(View.GONE);
            holder.extraText.setVisibility(View.GONE);
            holder.extraText.setText("");
            holder.topView.setVisibility(View.GONE);
            holder.avatarBadge.setImageDrawable(null);
            holder.rightLayout.setVisibility(View.GONE);
            holder.iconRegard.setVisibility(View.GONE);

            long date = cursor.getLong(cursor.getColumnIndex("_date"));
            // A system message shows only its text and a date header, with no side, avatar or
            // content views.
            if (message.getType() == MessageType.SYSTEM)
            {
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(message.getBody().optString("text"));
                holder.titleText.setText(TimeFormatter.formatRelativeDay(date));
                holder.titleText.setVisibility(View.VISIBLE);
            } else
            {
                String sender = cursor.getString(cursor.getColumnIndex("_sender"));
                boolean isComMsg;
                String conversationName;
                // In a conference conversation, a sender that is itself a conference JID counts as
                // incoming, and its name is the part after the slash plus the server suffix; any
                // other sender is outgoing. In one-to-one chats, a message is incoming when the
                // sender does not start with ownJid.
                if (ImDataUtils.isConferenceJid(conversationId))
                {
                    isGroup = true;
                    if (ImDataUtils.isConferenceJid(sender))
                    {
                        isComMsg = true;
                        conversationName = CommonUtils.substringAfterSlash(sender)
                                + CommonUtils.getServerAtName(this.context);
                    } else
                    {
                        isComMsg = false;
                        conversationName = CommonUtils.stripAfterSlash(sender);
                    }
                } else
                {
                    isGroup = false;
                    isComMsg = !sender.startsWith(ownJid);
                    conversationName = CommonUtils.stripAfterSlash(sender);
                }

                int sendMsgStatus = cursor.getInt(cursor.getColumnIndex("_status"));
                // getItem moves the shared cursor, so the current row is saved here and restored
                // after the neighbour is read.
                int pos = cursor.getPosition();
                // This index reverses back to cursor row pos + 1. With 10 rows and pos 3,
                // getItem(5) maps to row 4. For the last row, pos 9, getItem(-1) maps to 10, which
                // is out of range and yields null.
                Cursor previous = (Cursor) getItem((cursor.getCount() - cursor.getPosition()) - 2);
                if(previous != null)
                {
                    long previousDate = previous.getLong(previous.getColumnIndex("_date"));
                    // A gap of more than 300000 in _date between this row and the neighbour puts a
                    // date header above this message.
                    boolean isGone = Math.abs(previousDate - date) > 300000;
                    
                    if (isGone)
                    {
                        holder.titleText.setText(TimeFormatter.formatRelativeDay(date));
                        holder.titleText.setVisibility(View.VISIBLE);
                        
                    }
                }
                
                // Restores the saved row so the later column reads and getLong(0) refer to this
                // message and not to the neighbour.
                cursor.moveToPosition(pos);
                // The last cursor row is list position 0, the top of the list, and it always gets
                // a header because it has no neighbour to compare with.
                if (cursor.getPosition() == cursor.getCount() - 1)
                {
                    holder.titleText.setText(TimeFormatter.formatRelativeDay(date));
                    holder.titleText.setVisibility(View.VISIBLE);
                }

                String fileUrl = cursor.getString(cursor.getColumnIndex("_fileUrl"));
                String filePath = cursor.getString(cursor.getColumnIndex("_filePath"));

                ImageView imageView;
                TextView timeView;
                NetworkRoundImageView avatar;
                NetworkRoundImageView avatarAlt;
                // Picks the side: incoming rows use the left-named holder views and outgoing rows
                // the right-named ones, and the chosen avatar views are kept for the steps after
                // the content.
                if (isComMsg)
                {
                    holder.titleRow.setVisibility(View.VISIBLE);
                    imageView = holder.iconRoom;
                    timeView = holder.nameText;
                    avatar = holder.avatarView;
                    avatarAlt = holder.avatarAlt;

                    // Column 0 becomes the message id used in click tags, download and load
                    // callbacks, and the playingMsgId check.
                    fillContentViews(cursor.getLong(0), holder.messageText, holder.divider, holder.statusIcon,
                            holder.countText, holder.separator, holder.avatarIcon, holder.loadingBar, holder.timeText,
                            message, isComMsg, sendMsgStatus, holder.contentLayout, holder.badgeIcon, holder.muteIcon,
                            fileUrl, filePath, date);
                } else
                {
                    holder.footerView.setVisibility(View.VISIBLE);
                    imageView = holder.iconStatus;
                    timeView = holder.hintText;
                    avatar = holder.avatarLarge;
                    avatarAlt = holder.avatarSmall;

                    fillContentViews(cursor.getLong(0), holder.hintAlt, holder.bottomView, holder.avatarBadge,
                            holder.extraText, holder.topView, holder.arrowIcon, holder.secondLoadingBar, holder.extraAlt,
                            message, isComMsg, sendMsgStatus, holder.rightLayout, holder.iconNew, holder.iconRegard,
                            fileUrl, filePath, date);

                }

                // Show the sender's nickname in group chats
                if (isGroup && isComMsg)
                {
                    // Only incoming group rows reach here, so timeView is nameText; the nickname
                    // comes from app.getNickname for this conversation name.
                    holder.nameText.setVisibility(View.VISIBLE);
                    timeView.setText(this.app.getNickname(this.context, ownJid, conversationName));
                }

                // Set conversation avatar icon
                String userHeadIcon = MyApplication.getInstance().getUserValue(this.context, conversationName);
                // With no stored avatar value, the picture is cleared and a SaveSomeoneInfoTask
                // for this contact is queued on the service handler; this happens on each such
                // bind.
                if (CommonUtils.isNullOrText(userHeadIcon))
                {
                    // Clearing the tag means the URL check in the other branch will not skip the
                    // next load into this recycled view.
                    imageView.setTag(null);
                    imageView.setImageDrawable(null);
                    SaveSomeoneInfoTask task = new SaveSomeoneInfoTask(this.context, app, app.getService().getConnection(), CommonUtils.stripAfterAt(ownJid), CommonUtils.stripAfterAt(conversationName), null);
                    app.getService().getServiceHandler().enqueue(task);
                } else
                {
                    ensureImageLoadingListener();
                    
                    
                    // A stored value abc, for example, gives userBaseUrl followed by
                    // abc?avatarScene=chat.
                    String url = ApiConstants.userBaseUrl + userHeadIcon + "?avatarScene=" + "chat";
                    // The request is skipped when the view's tag already equals this URL; any
                    // other tag, or none, triggers a load through the activity's imageLoader.
                    if (imageView.getTag() == null || !imageView.getTag().toString().equals(url))
                    {
                        ((ChattingActivity) this.context).imageLoader.displayImage(url, imageView, app.headOptions, imageLoadingListener);
                        
                    }
                }
                
                // The clickable avatar carries the conversation name as its tag, which
                // AvatarClickListener compares with ownJid; each bind attaches a new listener.
                avatarAlt.setRoundAngle(90);
                avatarAlt.setTag(conversationName);
                avatarAlt.setOnClickListener(new AvatarClickListener(this));
            }
        }
    }

    /**
     * Creates one TagImageListener on first use and reuses it for every later avatar load.
     */
    public void ensureImageLoadingListener()
    {
        if (imageLoadingListener == null)
        {
            imageLoadingListener = new TagImageListener(this);
        }
    }

    /**
     * Receives one side's views, so the same code fills incoming and outgoing rows, with isComMeg
     * choosing the rules. A message whose body is null leaves every view as bindView reset it.
     */
    private void fillContentViews(long msg_id, TextView messageText, View downLoadLayout,
            ImageView isupLoadPicProgressImg, TextView picturePercent, View loadingOverlay,
            ImageView sendmsgResend, ProgressBar sendPrBar, TextView voiceDuration, Message2 message, boolean isComMeg,
            int sendMsgStatus, RelativeLayout recorder_content, ImageView recorder_img, ImageView unRead_voice_img,
            String fileUrl, String filePath, long sysTime)
    {
        JSONObject json = message.getBody();
        if (json != null)
        {
            MessageType msgType = message.getType();

            // Recycled views may still carry the previous row's click handler and tag, so these
            // are cleared before any branch attaches new ones.
            messageText.setOnClickListener(null);
            messageText.setTag(null);

            sendmsgResend.setTag(null);
            sendmsgResend.setOnClickListener(null);
            // Plain text shows the body's text field and removes any compound drawables left by
            // earlier rows.
            if (MessageType.PLANTEXT.equals(msgType))
            {
                String messageTxt = json.optString("text");
                messageText.setText(messageTxt);
                messageText.setVisibility(View.VISIBLE);
                messageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (MessageType.BIG_EMOTION.equals(msgType))
            {
                // Big emotions are not rendered by this adapter
            } else if (MessageType.IMAGE.equals(msgType))
            {
                String imagePath = json.optString("path");
                String localPath = message.getExtra("filePath");
                int imgWidth = json.optInt("width");
                int imgHeight = json.optInt("height");
                // A missing fileStatus becomes the empty string, so the equals checks below need
                // no null check; it then matches none of them.
                String status1 = (String) message.getExtras().get("fileStatus");
                if (CommonUtils.isNullOrText(status1))
                {
                    status1 = "";
                }
                // Refreshes the application's directories when getMsgDir is empty; the cast needs
                // an Activity context.
                if (CommonUtils.isNullOrText(MyApplication.getMsgDir()))
                {
                    ((MyApplication) ((Activity) context).getApplication()).refreshDirs();
                }

                if (CommonUtils.isNullOrText(localPath))
                {
                    localPath = "";
                }

                // Sizes the picture from the body's width and height through computeFitSize with
                // 180; the cast requires the image to sit in a RelativeLayout.
                RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) isupLoadPicProgressImg
                        .getLayoutParams();
                int[] newSize = MyApplication.computeFitSize(imgWidth, imgHeight, 180);
                imageViewParams.width = newSize[0];
                imageViewParams.height = newSize[1];
                isupLoadPicProgressImg.setLayoutParams(imageViewParams);

                String realUrl = "";
                // An incoming image loads from the server only when fileStatus is start or
                // complete, with the spinner shown for start; an error status instead shows the
                // retry button.
                if (isComMeg)
                {
                    if (status1.equals("start") || status1.equals(FileTransfer.Status.complete.toString()))
                    {
                        if (status1.equals("start"))
                        {
                            sendPrBar.setVisibility(View.VISIBLE);
                        } else
                        {
                            sendPrBar.setVisibility(View.INVISIBLE);
                        }
                        // The message date is appended as a time query value.
                        // ImageLoadFailListener handles a failed load, and
                        // ConversationProgressListener gets progress for this msg_id.
                        realUrl = ApiConstants.chatFileBaseUrl + imagePath +"?time="+sysTime;
                        final String conversationId = this.conversationId;
                        ((ChattingActivity) context).imageLoader.displayImage(realUrl, isupLoadPicProgressImg,
                                app.picOptions, new ImageLoadFailListener(this, msg_id,
                                        conversationId),
                                new ConversationProgressListener(this, msg_id, conversationId));

                    } else if (status1.equals(FileTransfer.Status.error.toString()))
                    {
                        // The retry tag marks the message as incoming and carries its id and
                        // status for retryClickListener.
                        JSONObject onlineMsgJson = new JSONObject();
                        try
                        {
                            onlineMsgJson.put("msgType", MessageType.IMAGE.toString());
                            onlineMsgJson.put("isComMsg", true);
                            onlineMsgJson.put("msg_id", msg_id);
                            onlineMsgJson.put("sendMsgStatus", sendMsgStatus);
                            sendmsgResend.setTag(onlineMsgJson);
                            sendmsgResend.setOnClickListener(retryClickListener);
                        } catch (JSONException e)
                        {
                            
                            e.printStackTrace();
                        }
                        sendmsgResend.setImageResource(R.drawable.btn_style_resend);
                        sendmsgResend.setVisibility(View.VISIBLE);
                    }

                } else
                {

                    // An outgoing image sets the spinner from fileStatus; an error adds a resend
                    // button whose tag carries the local path for resendClickListener.
                    if (status1.equals("start"))
                    {
                        sendPrBar.setVisibility(View.VISIBLE);
                    } else if (status1.equals(FileTransfer.Status.complete.toString()))
                    {
                        sendPrBar.setVisibility(View.INVISIBLE);
                    } else if (status1.equals(FileTransfer.Status.error.toString()))
                    {
                        sendPrBar.setVisibility(View.INVISIBLE);
                        JSONObject offlineMsgJson = new JSONObject();
                        try
                        {
                            offlineMsgJson.put("msgType", MessageType.IMAGE.toString());
                            offlineMsgJson.put("msg_id", msg_id);
                            offlineMsgJson.put("filePath", localPath);
                            sendmsgResend.setTag(offlineMsgJson);
                            sendmsgResend.setOnClickListener(resendClickListener);
                        } catch (JSONException e)
                        {
                            
                            e.printStackTrace();
                        }
                        sendmsgResend.setImageResource(R.drawable.btn_style_resend);
                        sendmsgResend.setVisibility(View.VISIBLE);
                    }
                    // Shows the local file when it exists, and otherwise the server copy without a
                    // time value; an exception during the check leaves realUrl as the empty
                    // string.
                    try
                    {
                        File file = new File(localPath);
                        if (file != null && file.exists())
                        {
                            realUrl = Uri.fromFile(file).toString();
                        } else
                        {
                            realUrl = ApiConstants.chatFileBaseUrl + imagePath;
                        }
                    } catch (Exception e)
                    {
                    }
                    ((ChattingActivity) context).imageLoader.displayImage(realUrl, isupLoadPicProgressImg,
                            app.picOptions, new NoOpImageListener(this));
                }
                // The picture area is shown and made clickable for every image message, in either
                // direction.
                downLoadLayout.setVisibility(View.VISIBLE);

                // imageClickListener reads the local path, the URL actually loaded, the status,
                // the id and the direction from this tag.
                JSONObject function_json = new JSONObject();
                try
                {
                    function_json.put("filePath", localPath);
                    function_json.put("fileUrl", realUrl);
                    function_json.put("sendMsgStatus", sendMsgStatus);
                    function_json.put("msg_id", msg_id);
                    function_json.put("isComMsg", isComMeg);
                    downLoadLayout.setTag(function_json);
                    downLoadLayout.setOnClickListener(imageClickListener);
                } catch (JSONException e)
                {
                    
                    e.printStackTrace();
                }
            } else if (MessageType.AUDIO.equals(msgType))
            {
                json.optString("path");
                message.getExtra("filePath");
                // The duration is divided by 1000 both for the bubble width and for the label
                // shown next to the clip.
                int msgDuration = json.optInt("duration");
                String msgDuration_str = String.valueOf(msgDuration);
                if (CommonUtils.isNullOrText(MyApplication.getMsgDir()))
                {
                    ((MyApplication) ((Activity) context).getApplication()).refreshDirs();
                }
                String status = (String) message.getExtras().get("fileStatus");
                if (CommonUtils.isNullOrText(status))
                {
                }

                // Bubble width follows the clip length, clamped between barHeight and contentWidth
                long durTime = Long.valueOf(msgDuration_str) / 1000;
                // Width is stepSize times (durTime - 60) squared, plus contentWidth. A duration of
                // 5000 gives durTime 5 and a term of 3025 times stepSize. A duration of 60000
                // gives exactly contentWidth. Integer division means 5999 also gives durTime 5.
                int recorder_width = (int) ((durTime - 60) * (MyApplication.stepSize * (durTime - 60))
                        + MyApplication.contentWidth);
                if (recorder_width > MyApplication.contentWidth)
                {
                    recorder_width = (int) (MyApplication.contentWidth);
                }
                if (recorder_width < MyApplication.barHeight)
                {
                    recorder_width = (int) (MyApplication.barHeight);
                }
                // The new params are FrameLayout ones, so the bubble's parent is expected to be a
                // FrameLayout; a width of zero or less keeps the existing params.
                if (recorder_width > 0)
                {
                    FrameLayout.LayoutParams re_layoutParams = new FrameLayout.LayoutParams(recorder_width,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    recorder_content.setLayoutParams(re_layoutParams);
                }
                recorder_content.setVisibility(View.VISIBLE);
                // isPlay becomes the fileExist flag in the click tag: it is true for every
                // outgoing clip, and for incoming clips only with status 2 and the file on disk.
                boolean isPlay = false;
                if (isComMeg)
                {
                    // Without a stored path, the local file is named after the last segment of
                    // fileUrl inside the message directory, so .../voice/a1.amr becomes
                    // getMsgDir() + a1.amr; this needs fileUrl to be non-null.
                    if (CommonUtils.isNullOrText(filePath))
                    {
                        filePath = MyApplication.getMsgDir()
                                + fileUrl.substring(fileUrl.lastIndexOf(File.separator) + 1);
                    }
                    File recorderFile = new File(filePath);
                    recorder_img.setImageDrawable(context.getResources().getDrawable(R.drawable.chatfrom_voice_playing));
                    // Status 1 shows the spinner and, when the file is absent, starts a download
                    // to filePath, with RequestCallback receiving the result for this msg_id.
                    if (sendMsgStatus == 1)
                    {
                        if (!recorderFile.exists())
                        {
                            final String conversationId = this.conversationId;
                            BabyApi.getInstance(context).downloadResource(fileUrl, filePath,
                                    new RequestCallback(this, msg_id, conversationId));
                        }
                        sendPrBar.setVisibility(View.VISIBLE);
                    } else if (sendMsgStatus == 3)
                    {
                        // Status 3 shows the retry button, with a tag marking the clip as
                        // incoming.
                        JSONObject onlineMsgJson = new JSONObject();
                        try
                        {
                            onlineMsgJson.put("msgType", MessageType.AUDIO.toString());
                            onlineMsgJson.put("isComMsg", true);
                            onlineMsgJson.put("msg_id", msg_id);
                            onlineMsgJson.put("sendMsgStatus", sendMsgStatus);
                            sendmsgResend.setTag(onlineMsgJson);
                            sendmsgResend.setOnClickListener(retryClickListener);
                        } catch (JSONException e)
                        {
                            
                            e.printStackTrace();
                        }
                        sendmsgResend.setImageResource(R.drawable.btn_style_resend);
                        sendmsgResend.setVisibility(View.VISIBLE);
                        isPlay = false;
                    } else if (sendMsgStatus == 2)
                    {
                        // Status 2 with the file missing also offers retry; with the file present,
                        // it shows the duration and either the playing animation or the unread
                        // marker.
                        if (!recorderFile.exists())
                        {
                            isPlay = false;
                            JSONObject onlineMsgJson = new JSONObject();
                            try
                            {
                                onlineMsgJson.put("msgType", MessageType.AUDIO.toString());
                                onlineMsgJson.put("isComMsg", true);
                                onlineMsgJson.put("msg_id", msg_id);
                                onlineMsgJson.put("sendMsgStatus", sendMsgStatus);
                                sendmsgResend.setTag(onlineMsgJson);
                                sendmsgResend.setOnClickListener(retryClickListener);
                            } catch (JSONException e)
                            {
                                
                                e.printStackTrace();
                            }
                            sendmsgResend.setImageResource(R.drawable.btn_style_resend);
                            sendmsgResend.setVisibility(View.VISIBLE);
                        } else
                        {
                            if (!CommonUtils.isNullOrText(msgDuration_str))
                            {
                                voiceDuration.setVisibility(View.VISIBLE);
                                try
                                {
                                    // Shows the whole quotient after dividing by 1000, so 12500
                                    // becomes 12''.
                                    voiceDuration.setText(String.format("%d", (Long.valueOf(msgDuration_str) / 1000))
                                            + "''");
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            if (playingMsgId != -1 && playingMsgId == msg_id)
                            {
                                // The started animation is stored in the static
                                // MyApplication.praiseAnimation, replacing whatever it held.
                                recorder_img.setImageDrawable(context.getResources().getDrawable(R.anim.receive_horn));
                                MyApplication.praiseAnimation = (AnimationDrawable) recorder_img.getDrawable();
                                MyApplication.praiseAnimation.start();
                            } else
                            {
                                // Only soundRead equal to 1 counts as heard; a missing value or
                                // any other value shows the unread marker.
                                String soundRead = message.getExtra("soundRead");
                                boolean isSoundRead = true;
                                if (CommonUtils.isNullOrText(soundRead))
                                {
                                    isSoundRead = false;
                                } else
                                {
                                    isSoundRead = (soundRead.equals("1")) ? true : false;
                                }
                                if (!isSoundRead)
                                {
                                    unRead_voice_img.setVisibility(View.VISIBLE);
                                }
                            }
                            isPlay = true;
                        }
                    }
                } else
                {
                    // For outgoing clips, status 1 shows the spinner, status 3 shows a resend
                    // button whose tag carries the local path and duration, and status 2 shows the
                    // duration label.
                    recorder_img.setImageDrawable(context.getResources().getDrawable(R.drawable.chatto_voice_playing));
                    if (sendMsgStatus == 1)
                    {
                        sendPrBar.setVisibility(View.VISIBLE);
                    } else if (sendMsgStatus == 3)
                    {
                        JSONObject offlineMsgJson = new JSONObject();
                        try
                        {
                            offlineMsgJson.put("msgType", MessageType.AUDIO.toString());
                            offlineMsgJson.put("msg_id", msg_id);
                            offlineMsgJson.put("filePath", filePath);
                            offlineMsgJson.put("msgDuration", msgDuration);
                            sendmsgResend.setTag(offlineMsgJson);
                            sendmsgResend.setOnClickListener(resendClickListener);
                        } catch (JSONException e)
                        {
                            
                            e.printStackTrace();
                        }
                        sendmsgResend.setImageResource(R.drawable.btn_style_resend);
                        sendmsgResend.setVisibility(View.VISIBLE);
                    } else if (sendMsgStatus == 2)
                    {
                        if (!CommonUtils.isNullOrText(msgDuration_str))
                        {
                            voiceDuration.setVisibility(View.VISIBLE);
                            try
                            {
                                voiceDuration.setText(String.format("%d", (Long.valueOf(msgDuration_str) / 1000)) + "''");
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    // For outgoing clips, the playing animation is checked whatever the status,
                    // unlike incoming clips, where only status 2 with an existing file reaches it.
                    if (playingMsgId != -1 && playingMsgId == msg_id)
                    {
                        recorder_img.setImageDrawable(context.getResources().getDrawable(R.anim.send_horn));
                        MyApplication.praiseAnimation = (AnimationDrawable) recorder_img.getDrawable();
                        MyApplication.praiseAnimation.start();
                    }
                    isPlay = true;

                }
                // audioClickListener reads the path, the id and the fileExist flag from this tag
                // on the bubble.
                JSONObject function_json = new JSONObject();
                try
                {
                    function_json.put("filePath", filePath);
                    function_json.put("msg_id", msg_id);
                    function_json.put("fileExist", isPlay);
                } catch (JSONException e)
                {

                    e.printStackTrace();
                }
                recorder_content.setTag(function_json);
                recorder_content.setOnClickListener(audioClickListener);
            } else if (MessageType.VIDEO.equals(msgType))
            {
                // Video messages are not rendered by this adapter
            }
        }
    }

}
