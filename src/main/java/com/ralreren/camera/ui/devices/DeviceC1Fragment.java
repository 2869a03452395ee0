/*
 * Shows a two-page connection help walkthrough in a ViewPager, each page inflated from one layout
 * with a title, a description, a button and an animated picture. The adapter builds each page,
 * keeps its picture view in firstFrameView or secondFrameView, fills its texts and starts its
 * frame animation. The page-change listener finds a page by its tag and refills the texts and
 * picture when the user lands on it. currentPage is shared by the listener and every page's
 * button, and it decides whether a tap moves to the second page or closes the activity.
 */
package com.ralreren.camera.ui.devices;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

/**
 * C1 设备连接帮助 Fragment
 */
public class DeviceC1Fragment extends BaseFragment {
    private static final String TAG = "DeviceC1Fragment";

    /**
     * getCount returns this, so positions run 0 and 1, which match FIRST_PAGE and SECOND_PAGE
     * below.
     */
    private static final int PAGE_COUNT = 2;
    private static final int FIRST_PAGE = 0;
    private static final int SECOND_PAGE = 1;

    @Bind(R.id.viewpager)
    public ViewPager viewpager;

    /**
     * instantiateItem sets these for positions 0 and 1, and onPageSelected dereferences them, so
     * the matching page must be built before it is selected.
     */
    ImageView firstFrameView;
    ImageView secondFrameView;

    /**
     * These hold the views of whichever page was instantiated or selected last, because
     * instantiateItem and onPageSelected both overwrite all three.
     */
    TextView nameText;
    TextView descText;
    Button nextButton;

    /**
     * onCreateView does not reset this, unlike the two flags below, so the setCurrentItem call in
     * onViewCreated reopens the page last recorded.
     */
    private int currentPage = FIRST_PAGE;
    /**
     * Lets only the first page selection after onCreateView start the selected page's animation;
     * later selections swap in a different drawable instead.
     */
    private boolean animationStarted = false;
    private boolean animationPaused = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.connection_help_c1);
        animationStarted = false;
        animationPaused = false;
        View view = inflater.inflate(R.layout.device_conn_help_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills viewpager, which must happen before the adapter is set on it below.
        ButterKnife.bind(this, view);
        DeviceConnHelpAdapter adapter = new DeviceConnHelpAdapter();
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                // instantiateItem tags each page with its Integer position, so this finds the page
                // for the boxed position. It is null when that page is not attached, and then the
                // fields keep whatever the last built page set.
                View page = viewpager.findViewWithTag(position);
                if (page != null) {
                    nameText = (TextView) page.findViewById(R.id.tv_device_name);
                    descText = (TextView) page.findViewById(R.id.tv_device_desc);
                    nextButton = (Button) page.findViewById(R.id.btn_device_next);
                }
                switch (position) {
                    case FIRST_PAGE:
                        currentPage = FIRST_PAGE;
                        // Puts the animated frame list back before the cast below, because an
                        // earlier selection may have left the other drawable here.
                        firstFrameView.setBackgroundResource(R.drawable.device_c1_frame);
                        nameText.setText(getString(R.string.device_c1_course_name1));
                        descText.setText(getString(R.string.device_m1_course_desc1));
                        nextButton.setText(getString(R.string.device_m1_course_btn1));
                        if (!animationStarted) {
                            AnimationDrawable firstFrame = (AnimationDrawable) firstFrameView.getBackground();
                            firstFrame.start();
                            animationStarted = true;
                        } else {
                            // Only one selection per view lifetime runs an animation. For example,
                            // selecting 0, then 1, then 0 starts page 0's animation the first
                            // time, and the second and third selections both swap in the other
                            // drawable.
                            firstFrameView.setBackgroundResource(R.drawable.device_conn_course_c1);
                        }
                        currentPage = FIRST_PAGE;
                        break;
                    case SECOND_PAGE:
                        secondFrameView.setBackgroundResource(R.drawable.device_c1_screen_frame);
                        nameText.setText(getString(R.string.device_m1_course_name2));
                        descText.setText(getString(R.string.device_c1_course_desc2));
                        nextButton.setText(getString(R.string.device_m1_course_btn2));
                        if (!animationStarted) {
                            AnimationDrawable secondFrame = (AnimationDrawable) secondFrameView.getBackground();
                            secondFrame.start();
                            animationStarted = true;
                        } else {
                            secondFrameView.setBackgroundResource(R.drawable.device_conn_course_c1_screen_light);
                        }
                        currentPage = SECOND_PAGE;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setCurrentItem(currentPage);
    }

    public class DeviceConnHelpAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, because instantiateItem returns the inflated view itself.
            return view == object;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and added to the container by hand below, so the
            // removeView in destroyItem undoes it.
            RelativeLayout itemView = (RelativeLayout) getInflater().inflate(R.layout.fragment_device_conn_c1, null);
            itemView.setTag(position);
            if (position == FIRST_PAGE) {
                firstFrameView = (ImageView) itemView.findViewById(R.id.iv_show);
            } else if (position == SECOND_PAGE) {
                secondFrameView = (ImageView) itemView.findViewById(R.id.iv_show);
            }
            // Overwrites the shared fields with this page's views, so the texts set below land on
            // this page.
            nameText = (TextView) itemView.findViewById(R.id.tv_device_name);
            descText = (TextView) itemView.findViewById(R.id.tv_device_desc);
            nextButton = (Button) itemView.findViewById(R.id.btn_device_next);
            container.addView(itemView);
            // The texts and animation here follow the position being built.
            if (position == FIRST_PAGE) {
                nameText.setText(getString(R.string.device_c1_course_name1));
                descText.setText(getString(R.string.device_m1_course_desc1));
                nextButton.setText(getString(R.string.device_m1_course_btn1));
                firstFrameView.setBackgroundResource(R.drawable.device_c1_frame);
                final AnimationDrawable firstFrame = (AnimationDrawable) firstFrameView.getBackground();
                // Each page's animation starts as soon as the page is built, whatever
                // animationStarted says; with only two pages, ViewPager builds the off-screen
                // neighbour too, so both can be running.
                firstFrame.start();
            } else if (position == SECOND_PAGE) {
                secondFrameView.setBackgroundResource(R.drawable.device_c1_screen_frame);
                final AnimationDrawable secondFrame = (AnimationDrawable) secondFrameView.getBackground();
                secondFrame.start();

                nameText.setText(getString(R.string.device_m1_course_name2));
                descText.setText(getString(R.string.device_c1_course_desc2));
                nextButton.setText(getString(R.string.device_m1_course_btn2));
            }
            // The listener reads currentPage rather than position, so a tap acts on the page last
            // recorded, not on the page that owns the button.
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (currentPage == FIRST_PAGE) {
                        // Records the new page at once rather than waiting for the listener, so a
                        // second tap closes the activity.
                        viewpager.setCurrentItem(SECOND_PAGE);
                        currentPage = SECOND_PAGE;
                    } else if (currentPage == SECOND_PAGE) {
                        // On the last page the button ends the hosting activity instead of paging
                        // further.
                        getActivity().finish();
                    }
                }
            });
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
