package com.jb.zerocontacts.imageloaded;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * ImageView that shows its default image and then the image loaded from a URL through the
 * loader that ImageLoaderProvider gives for the image source.
 */
public class KPNetworkImageView extends ImageView {
    private String url;
    private ImageSource source;
    private int defaultImageId;
    private ImageContainer imageContainer;

    public KPNetworkImageView(Context context) {
        super(context);
    }

    public KPNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads from the last image source given; a null or empty URL cancels the request and shows
     * the default image.
     */
    public void setImageUrl(String url) {
        setImageUrl(url, source);
    }

    public void setImageUrl(String url, ImageSource source) {
        this.url = url;
        this.source = source;
        loadImage();
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
    }

    private void loadImage() {
        if (imageContainer != null) {
            // The same URL keeps its request; another one replaces it.
            if (url != null && url.equals(imageContainer.getRequestUrl())) {
                return;
            }
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        if (TextUtils.isEmpty(url)) {
            showDefaultImage();
            return;
        }
        ImageLoader loader = ImageLoaderProvider.getInstance(getContext()).getLoader(source);
        imageContainer = loader.get(url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    showDefaultImage();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, true, true);
    }

    private void showDefaultImage() {
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            setImageBitmap(null);
        }
    }
}
