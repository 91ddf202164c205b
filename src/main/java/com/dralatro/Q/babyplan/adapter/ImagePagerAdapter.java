/*
 * Pages through a fixed list of prebuilt views. instantiateItem attaches the view at the requested
 * index and returns that same view as the page key, destroyItem detaches it, and isViewFromObject
 * matches by identity.
 */
package com.dralatro.Q.babyplan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private Context context;
    public ImagePagerAdapter(Context context, ArrayList<View> views) {
        this.views = views;
        this.context = context;
    }
    
    @Override
    public int getItemPosition(Object object) {
    	// Keeps the default policy, so every page is treated as unchanged on notifyDataSetChanged.
    	return super.getItemPosition(object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int index) {

        container.addView(views.get(index));
        return views.get(index);
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object object) {

        container.removeView(views.get(index));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return views.size();
    }

}
