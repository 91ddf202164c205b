/*
 * Builds ViewPager pages from a list of image paths. Each position gets one inflated layout with a
 * PhotoView, a thumbnail and a progress layout. In mode 4 each path is decoded as a local file and
 * shown at once. Otherwise the thumbnail loads first and ImageLoadListener2 replaces it with the
 * full image. Every page gets long-press and tap listeners that reach ImagePagerActivity through
 * the activity field.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.cache.ImageCacheManager;
import com.dralatro.photoview.PhotoView;

import java.util.ArrayList;

class ImagePagerAdapter extends PagerAdapter {
    final ImagePagerActivity activity;

    private LayoutInflater inflater;

    private ArrayList imagePaths;
    /**
     * Indexed in step with imagePaths; outside mode 4 it needs an entry for every image position.
     */
    private ArrayList thumbPaths;
    private Context context;

    ImagePagerAdapter(ImagePagerActivity activity, Context context, ArrayList imageList, ArrayList thumbList) {
        this.activity = activity;
        imagePaths = imageList;
        thumbPaths = thumbList;
        this.context = context;
        inflater = activity.getLayoutInflater();
    }

    public int getCount() {
        // The page count follows imagePaths only.
        return imagePaths.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so matching a view to its key
        // is a plain equals check.
        return view.equals(object);
    }

    public void startUpdate(View view) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.image_pager_item, container, false);
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
        final ImageView thumbView = (ImageView) imageLayout.findViewById(R.id.thumb);
        final RelativeLayout progress_layout = (RelativeLayout) imageLayout.findViewById(R.id.progress_layout);

        // Mode 4 also hides the activity's title bar background each time a page is built.
        if (activity.mode == 4){
            activity.titleBarBg.setVisibility(View.INVISIBLE);
            System.currentTimeMillis();
            Bitmap bitmap = BitmapUtils.decodeFile((String)imagePaths.get(position));
            // The decoded bitmap is put into the shared image cache under the signed request URL
            // for the same path.
            String url = BabyApi.buildSignedRequest((String)imagePaths.get(position));
            ImageCacheManager.getInstance().getImageCache().put(url, bitmap);
            imageView.setImageBitmap(bitmap);
            progress_layout.setVisibility(View.GONE);
        } else{
            // Progress stays visible until ImageLoadListener2 receives a bitmap; a failed load
            // does not hide it.
            progress_layout.setVisibility(View.VISIBLE);

            //显示上下文的缩略图
            String url = ApiConstants.uploadBaseUrl + thumbPaths.get(position) + "?thumbScene=" + "imageList";
            ImageLoader.getInstance().displayImage(url, thumbView, activity.app.defaultOptions);
            BabyApi api = BabyApi.getInstance(context);
            api.displayImage(imageView, 0, 0, (String) imagePaths.get(position),
                    R.drawable.head_transparent, R.drawable.head_transparent,
                    new ImageLoadListener2(this, imageView, progress_layout, thumbView));
        }
        imageView.setOnLongClickListener(new ImageLongClickListener2(this));
        imageView.setOnViewTapListener(new ImageTapListener2(this));

        ((ViewPager) container).addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * Removes the view that instantiateItem returned for this position.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public void finishUpdate(View view) {
    }

    /**
     * No state is saved, so restoreState has nothing to read.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
