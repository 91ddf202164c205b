/*
 * Adapter for the share platform grid. Its items are strings: mostly package names, plus the keys
 * "com.tencent.mm1", "com.tencent.mobileqq1" and "more", and the email and SMS packages set at
 * runtime. getView maps each item to an icon pair and a label. Every item's button stores its
 * position as a tag and shares one ShareGridItemClickListener, which checks the position with
 * isValidPosition before telling the PlatformShareActivity to hide with animation.
 */
package com.dralatro.Q.platformshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyImageButton;

import java.util.ArrayList;

public class ShareGridAdapter extends BaseAdapter{
    
    String                  TAG    = "dev-ShareGridViewAdapter";
    /**
     * Read by the click listener, which casts it to PlatformShareActivity, so the adapter must be
     * built with that activity.
     */
    Context                 context;
    private LayoutInflater  inflater = null;
    private ArrayList       items = new ArrayList(); // 显示数据
    /**
     * Empty until set; the setters ignore null, so a null argument keeps the previous value.
     */
    private String          emailPackage = "";
    private String          mmsPackage = "";
    
    private View.OnClickListener itemClickListener = new ShareGridItemClickListener(this);

    public ShareGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater
                .from(context);
        items = new ArrayList();
    }
    
    /**
     * Returns false for a null or empty list and for any index outside 0..size-1, for example 3
     * with three items.
     */
    boolean isValidPosition(int i) {
        if (items == null || items.size() == 0)
            return false;
        if (i < 0 || i >= items.size()) {
            return false;
        } else {
            return true;
        }
    }

    public ArrayList getItems() {
        return items;
    }

    public void setEmailPackage(String s) {
        if (s != null)
            emailPackage = s;
    }
    
    /**
     * Replaces the list reference without copying it; getCount calls size() on it directly, so
     * null must not be passed.
     */
    public void setItems(ArrayList arraylist) {
        items = arraylist;
    }

    public void setMmsPackage(String s) {
        if (s != null)
            mmsPackage = s;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        GridItemHolder holder = null;
        
        // A new item view is inflated and its holder stored as the tag; a recycled view supplies
        // its holder from the tag instead.
        if (view == null) {
            view = inflater.inflate(R.layout.platformshare_griditem, null);
            holder = new GridItemHolder(this);
            holder.imageButton = (MyImageButton)view.findViewById(R.id.image_id);
            holder.textView    = (TextView)view.findViewById(R.id.text_id);
            holder.layout      = (RelativeLayout)view.findViewById(R.id.layout_id);
            view.setTag(holder);
        } else {
            holder = (GridItemHolder)view.getTag();
        }
        
       // The checks run in order, so a value equal to a fixed key matches that key before the
       // email and SMS packages are compared. A value that matches nothing leaves the recycled
       // icon and label unchanged.
       if (((String)items.get(i)).equals("com.sina.weibo")) {
            holder.imageButton.setStateImage(R.drawable.sinaweibo0, R.drawable.sinaweibo1);
            holder.textView.setText("新浪微博");
       } else if (((String)items.get(i)).equals("com.tencent.WBlog")) {
            holder.imageButton.setStateImage(R.drawable.txwb0, R.drawable.txwb1);
            holder.textView.setText("腾讯微博");
       } else if (((String)items.get(i)).equals("com.tencent.mm")) {
            holder.imageButton.setStateImage(R.drawable.weixin0, R.drawable.weixin1);
            holder.textView.setText("微信好友");
        } else if (((String)items.get(i)).equals("com.tencent.mm1")) {
            holder.imageButton.setStateImage(R.drawable.circlefriends0, R.drawable.circlefriends1);
            holder.textView.setText("微信朋友圈");
        } else if (((String)items.get(i)).equals(emailPackage)) {
            holder.imageButton.setStateImage(R.drawable.email0, R.drawable.email1);
            holder.textView.setText("邮件");
       } else if (((String)items.get(i)).equals(mmsPackage)) {
            holder.imageButton.setStateImage(R.drawable.mms0, R.drawable.mms1);
            holder.textView.setText("短信");
       } else if (((String)items.get(i)).equals("com.tencent.mobileqq")) {
            holder.imageButton.setStateImage(R.drawable.qq0, R.drawable.qq1);
            holder.textView.setText("QQ好友");
       } else if (((String)items.get(i)).equals("com.tencent.mobileqq1")) {
            holder.imageButton.setStateImage(R.drawable.qzone0, R.drawable.qzone1);
            holder.textView.setText("QQ空间");
       } else if (((String)items.get(i)).equals("more")) {
            holder.imageButton.setStateImage(R.drawable.share_more0, R.drawable.share_more1);
            holder.textView.setText("更多");
       }
        
       // This position tag is how the shared click listener learns which item was tapped.
       holder.imageButton.setTag(Integer.valueOf(i));
       holder.imageButton.setOnClickListener(itemClickListener);
        
        return view;
    }

}
