/*
 * Shows a two-page ViewPager walkthrough for connecting an M1 device, where each page has an
 * animated image, a title, a description and a button. The adapter inflates each page and fills it
 * by position, and the page-change listener rewrites the selected page's text and image. Both
 * paths write the same shared view fields, so whichever ran last decides which page those fields
 * point at. The button reads currentPage: on the first page it moves to the second, and on the
 * second it finishes the host activity.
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
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.geneliveman.R;

public class DeviceM1Fragment extends BaseFragment {

    private static final String TAG = "DeviceM1Fragment";
    @Bind(R.id.viewpager)
    public ViewPager viewpager;

    private static final int PAGE_FIRST = 0;
    private static final int PAGE_SECOND = 1;
    private static final int PAGE_THIRD = 2;
    /**
     * The page the button acts on; set by page selection and by the button itself, and used as the
     * starting item in onViewCreated.
     */
    private int currentPage = PAGE_FIRST;
    /**
     * The adapter assigns these as pages are inflated. The text and button fields point at the
     * last page inflated or selected, so selecting a page rewrites its own content.
     */
    ImageView frameImage;
    ImageView bottomFrameImage;
    TextView courseNameText;
    TextView courseDescText;
    Button courseButton;
    /**
     * One flag for both pages: only the first selection after the view is created starts an
     * animation, and later selections of either page swap in a different drawable instead.
     */
    private boolean frameAnimationStarted = false;
    private boolean isLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.connection_help_m1);
        // Reset here so a recreated view starts its animation again on its first page selection.
        frameAnimationStarted = false;
        isLoaded = false;
        View rootView=inflater.inflate(R.layout.device_conn_help_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        DeviceConnHelpAdapter mAdapter = new DeviceConnHelpAdapter();
        viewpager.setAdapter(mAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                // Pages are tagged with their Integer position in instantiateItem, so this finds
                // the selected page; if it is not attached, the fields keep pointing at the last
                // page inflated.
                View page = viewpager.findViewWithTag(position);
                if (page != null) {
                    courseNameText = (TextView) page.findViewById(R.id.tv_device_name);
                    courseDescText = (TextView) page.findViewById(R.id.tv_device_desc);
                    courseButton = (Button) page.findViewById(R.id.btn_device_next);
                }
                switch (position) {
                    case PAGE_FIRST:
                        currentPage = PAGE_FIRST;
                        frameImage.setImageResource(R.drawable.device_m1_frame);
                        courseNameText.setText(getString(R.string.device_m1_course_name1));
                        courseDescText.setText(getString(R.string.device_m1_course_desc1));
                        courseButton.setText(getString(R.string.device_m1_course_btn1));
                        // The cast relies on device_m1_frame, set just above, being an
                        // AnimationDrawable; once the flag is set, the else branch replaces that
                        // image with device_conn_course_m1.
                        if (!frameAnimationStarted) {
                            ((AnimationDrawable) frameImage.getDrawable()).start();
                            frameAnimationStarted = true;
                        }else{
                            frameImage.setImageResource(R.drawable.device_conn_course_m1);
                        }
                        currentPage = PAGE_FIRST;
                        break;
                    case PAGE_SECOND:
                        // Uses bottomFrameImage, which is assigned only when position 1 is
                        // instantiated.
                        bottomFrameImage.setImageResource(R.drawable.device_m1_bottom_frame);
                        courseNameText.setText(getString(R.string.device_m1_course_name0));
                        courseDescText.setText(getString(R.string.device_m1_course_desc2));
                        courseButton.setText(getString(R.string.device_m1_course_btn2));
                        if (!frameAnimationStarted) {
                            ((AnimationDrawable) bottomFrameImage.getDrawable()).start();
                            frameAnimationStarted = true;
                        }else {
                            bottomFrameImage.setImageResource(R.drawable.device_conn_course_m1_light);
                        }
                        currentPage = PAGE_SECOND;
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A new fragment instance starts on PAGE_FIRST, the initial value of currentPage.
        viewpager.setCurrentItem(currentPage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Does nothing unless the view's layout params support margins; requestLayout makes the new
     * margins apply on the next layout pass.
     */
    public void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p
                    = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    public class DeviceConnHelpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at two pages, positions PAGE_FIRST and PAGE_SECOND.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page layout itself as its key, so an identity check is
            // enough.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout layout = (RelativeLayout) getInflater().inflate(R.layout.fragment_device_conn_m1, null);
            // The boxed position tag lets onPageSelected find this page with findViewWithTag.
            layout.setTag(position);
            if (position == PAGE_FIRST) {
                frameImage = (ImageView) layout.findViewById(R.id.iv_show);
                // Top margins differ by page: 20dp above the first page's image and 70dp above the
                // second's, converted to pixels.
                setViewMargins(frameImage,0,DimenUtil.dpToPx(getContext(),20.0F),0,0);
            } else if (position == PAGE_SECOND) {
                bottomFrameImage = (ImageView) layout.findViewById(R.id.iv_show);
                setViewMargins(bottomFrameImage,0,DimenUtil.dpToPx(getContext(),70.0F),0,0);
            }
            courseNameText = (TextView) layout.findViewById(R.id.tv_device_name);
            courseDescText = (TextView) layout.findViewById(R.id.tv_device_desc);
            courseButton = (Button) layout.findViewById(R.id.btn_device_next);
            container.addView(layout);
            // Content follows the position being built.
            if (position == PAGE_FIRST) {
                courseNameText.setText(getString(R.string.device_m1_course_name1));
                courseDescText.setText(getString(R.string.device_m1_course_desc1));
                courseButton.setText(getString(R.string.device_m1_course_btn1));
                // The animation starts as soon as the page is built, whatever the state of
                // frameAnimationStarted.
                frameImage.setImageResource(R.drawable.device_m1_frame);
                ((AnimationDrawable)frameImage.getDrawable()).start();
            } else if (position == PAGE_SECOND) {
                bottomFrameImage.setImageResource(R.drawable.device_m1_bottom_frame);
                ((AnimationDrawable) bottomFrameImage.getDrawable()).start();
                courseNameText.setText(getString(R.string.device_m1_course_name0));
                courseDescText.setText(getString(R.string.device_m1_course_desc2));
                courseButton.setText(getString(R.string.device_m1_course_btn2));
            }
            courseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decides by the fragment-wide currentPage, not by which page holds this
                    // button.
                    if (currentPage == PAGE_FIRST) {
                        viewpager.setCurrentItem(PAGE_SECOND);
                            currentPage = PAGE_SECOND;
                    } else if (currentPage == PAGE_SECOND) {
                        getActivity().finish();
                    }
                }
            });
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the same view that instantiateItem added to the container.
            container.removeView((View) obj);
        }
    }
}
