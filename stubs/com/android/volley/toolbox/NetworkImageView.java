// Replacement for the outside network image view the app names, written from the app's calls;
// it loads through the com.net.http ImageLoader.
package com.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.a.a.b.d.m;
import com.a.a.b.r;
import com.net.http.core.toolbox.ImageListener;
import com.net.http.core.toolbox.ImageLoader;

/**
 * An ImageView showing the image at a url: the default image while it loads (or when the url
 * is empty), the error image if it fails. Only the last url set is shown.
 */
public class NetworkImageView extends ImageView {

    private int defaultImageId;
    private int errorImageId;
    private String url;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int id) {
        defaultImageId = id;
    }

    public void setErrorImageResId(int id) {
        errorImageId = id;
    }

    public void setImageUrl(final String url, ImageLoader loader) {
        this.url = url;
        if (url == null || url.length() == 0) {
            setImageResource(defaultImageId);
            return;
        }
        loader.get(url, new ImageListener() {
            public void a(m container, boolean immediate) {
                if (url.equals(NetworkImageView.this.url)) {
                    if (container.b() != null) {
                        setImageBitmap(container.b());
                    } else {
                        setImageResource(defaultImageId);
                    }
                }
            }

            public void a(r error) {
                if (url.equals(NetworkImageView.this.url)) {
                    setImageResource(errorImageId);
                }
            }
        }, 0, 0);
    }
}
