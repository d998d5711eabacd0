/*
 * Shows photos from a list of URLs in a pager. show packs the start position and the URLs into an
 * intent. onCreate reads them back through popIntent, clamps the position into range, and attaches
 * a pager adapter over the shared photos list. A page-change callback keeps the "current / total"
 * title in step with the page on screen.
 */
package com.lantevik.smartapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.binding.PhotoActivityBinding;
import app.call.ui2.PhotoPagerAdapter;
import app.core2.Logger;
import app.res.LayoutRes;

import com.lantevik.smartapp.util.SessionManager;

/**
 * Full-screen viewer for a list of photo URLs (the accident report's images), opened at the tapped
 * one. The title shows "current / total"; tapping a photo shows or hides the toolbar.
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_POSITION = "Key_PhotoKey_nPosition";
    public static final String KEY_URLS = "Key_PhotoKey_arrUrl";

    public PhotoActivityBinding binding;
    public PhotoPagerAdapter adapter;
    public final ArrayList<String> photos = new ArrayList<>();

    /**
     * Any failure to build or start the intent is logged and not passed on to the caller.
     */
    public static void show(BaseActivity activity, int position, ArrayList<String> photoUrls) {
        try {
            Intent intent = new Intent(activity, PhotoActivity.class);
            intent.putExtra(KEY_POSITION, position);
            intent.putStringArrayListExtra(KEY_URLS, photoUrls);
            activity.startActivityRL(intent);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_photo);
        try {
            // The list stays empty when there is no intent or no URL extra. The pager then has no
            // pages and the title is empty.
            photos.clear();
            int position = 0;
            Intent intent = popIntent();
            if (intent != null) {
                ArrayList<String> urls = intent.getStringArrayListExtra(KEY_URLS);
                if (urls != null) {
                    photos.addAll(urls);
                }
                position = intent.getIntExtra(KEY_POSITION, 0);
            }
            // Example: position 5 with 3 photos becomes 0, and any position with an empty list
            // also becomes 0.
            if (position < 0 || position >= photos.size()) {
                position = 0;
            }

            adapter = new PhotoPagerAdapter(this, photos);
            // Each tap on a photo switches the toolbar between VISIBLE and GONE.
            adapter.setCallback(photo -> binding.toolbar.setVisibility(
                    binding.toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
            binding.viewPager.setAdapter(adapter);
            binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int page) {
                    updateTitle(page);
                }
            });
            binding.viewPager.setCurrentItem(position, false);
            // Sets the title directly for the opening page as well as through the page-change
            // callback.
            updateTitle(position);

            binding.btnBack.setOnClickListener(this);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final void updateTitle(int page) {
        // Page numbers are shown from 1: page 0 of 3 photos reads "1 / 3".
        binding.textTitle.setText(photos.isEmpty() ? "" : (page + 1) + " / " + photos.size());
    }

    @Override
    public void onClick(View view) {
        if (view == binding.btnBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, whether from the button or from the system, goes through finishActivityLR instead
        // of the default handling, pairing with the startActivityRL used in show.
        finishActivityLR();
    }
}
