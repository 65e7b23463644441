/*
 * show builds a full-screen dialog holding a ViewPager whose adapter makes one ImageView per URL,
 * opening at the given index. Each page starts a thread that downloads and decodes its picture,
 * then hands the bitmap to the main thread through HandlerUtils. Tapping any picture dismisses the
 * dialog.
 */
package com.evterio.base.utils.imageShower;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evterio.base.utils.HandlerUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Shows pictures full screen, one a page, swipeable; a tap closes them.
 */
public class ImageShowerUtil {
    private final Activity activity;

    public ImageShowerUtil(Activity activity) {
        this.activity = activity;
    }

    public void show(final List<String> urls, int index) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                // The picture is loaded again each time the pager recreates this page.
                load(image, urls.get(position));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager no longer keeps.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, since the pager needs its pages before it can move to index.
        pager.setCurrentItem(index);
        dialog.setContentView(pager);
        dialog.show();
    }

    private void load(final ImageView image, final String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Views may only be touched on the main thread, so the bitmap is set there.
                HandlerUtils.post(() -> image.setImageBitmap(bitmap));
            } catch (Exception e) {
                // Any failure, including a bad URL, leaves the page blank and is logged.
                Log.e("ImageShowerUtil", "cannot load " + url, e);
            }
        }).start();
    }
}
