/*
 * Image carousel built from a ViewPager with a row of indicator points over its bottom centre.
 * setImagesUrl resets everything: one point per URL, a fresh adapter, point 0 selected and the
 * auto-advance timer restarted. Page changes from swipes or from the timer update the points.
 * setPanos sets the page positions that get a centred 360 badge and rebuilds the pages. The timer
 * runs on this view's message queue and is removed when the view leaves the window.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: pages of images loaded from URLs, a row of points for the current page, a 360
 * badge on the pages marked as panoramas, and an automatic move to the next page every
 * INTERVAL ms while there is more than one image.
 */
public class FlyBanner extends FrameLayout {
    private static final long INTERVAL = 5000;
    private final ViewPager pager;
    private final LinearLayout points;
    /**
     * The list passed to setImagesUrl is kept as it is, not copied.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Positions, not URLs, of the pages that show the 360 badge.
     */
    private List<Integer> panos = new ArrayList<>();
    private OnItemClickListener listener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with 3 images, page 2 goes to (2 + 1) % 3 =
            // 0. The next run is scheduled from inside, so it keeps going until removeCallbacks.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, INTERVAL);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        addView(points, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public void setImagesUrl(List<String> urls) {
        images = urls;
        points.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(6, 6, 6, 6);
            points.addView(point);
        }
        pager.setAdapter(new BannerAdapter());
        selectPoint(0);
        // Any pending advance is removed first, so repeated calls never stack two timers; with 0
        // or 1 image no timer runs.
        removeCallbacks(autoPlay);
        if (urls.size() > 1) {
            postDelayed(autoPlay, INTERVAL);
        }
    }

    public void setPanos(List<Integer> panos) {
        this.panos = panos;
        // Before the first setImagesUrl there is no adapter, and the positions are only stored.
        if (pager.getAdapter() != null) {
            // This works because getItemPosition returns POSITION_NONE, which makes the pager
            // destroy and recreate every page, checking panos again.
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void selectPoint(int position) {
        for (int i = 0; i < points.getChildCount(); i++) {
            ((ImageView) points.getChildAt(i)).setImageResource(i == position
                    ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer while detached; only a later setImagesUrl starts it again.
        removeCallbacks(autoPlay);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Picasso.with(getContext()).load(images.get(position)).into(image);
            if (panos.contains(position)) {
                ImageView badge = new ImageView(getContext());
                badge.setImageResource(R.drawable.ic_home_video_360);
                page.addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            // The click reports the position captured when the page was built, and the listener is
            // read at click time, so it may be set or changed later.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are plain views used as their own keys, which matches isViewFromObject.
            container.removeView((View) object);
        }
    }
}
