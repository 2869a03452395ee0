/*
 * Binds the search fragment's views by resource id and connects three of them to the fragment's
 * handlers, then clears those fields again on unbind. For each field, bind asks the finder for a
 * required view in the source, casts it to the field's widget type and stores it on the target.
 * The quoted description names the field, and for listener views also the method, so a missing or
 * wrongly typed view can be reported by name. The retry button, the check button and the list also
 * get a listener that calls back into the target. unbind is meant to follow bind and nulls every
 * field bind set, so the fragment keeps no views afterwards.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

/**
 * The type parameter is bounded by the fragment class, so bind and unbind can write its public
 * view fields and call its handler methods directly.
 */
public class DevicesSearchFragmentV3$$ViewBinder<T extends com.ralreren.camera.ui.devices
        .DevicesSearchFragmentV3> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.mRadarView = (ImageView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_rotate_img, "field 'mRadarView'"), R.id.search_rotate_img,
                "field 'mRadarView'");
        target.mTimeView = (TextView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_count_down, "field 'mTimeView'"), R.id.search_count_down,
                "field 'mTimeView'");
        target.mSerchTextView = (TextView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_text_searching, "field 'mSerchTextView'"), R.id
                .search_text_searching, "field 'mSerchTextView'");
        target.mScaleCircle = (ImageView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_scale_circle, "field 'mScaleCircle'"), R.id
                .search_scale_circle, "field 'mScaleCircle'");
        target.mBlueBg = (FrameLayout) finder.castView((View) finder.findRequiredView
                (source, R.id.search_blue_bg, "field 'mBlueBg'"), R.id.search_blue_bg, "field " +
                "'mBlueBg'");
        target.mConnectIcon = (ImageView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_connect_icon, "field 'mConnectIcon'"), R.id
                .search_connect_icon, "field 'mConnectIcon'");
        // The found view is kept in the local variable because it is needed twice: once cast into
        // the field and once to receive the click listener.
        view = (View) finder.findRequiredView(source, R.id.search_research, "field 'mResearch' " +
                "and method 'reSearch'");
        target.mResearch = (TextView) finder.castView(view, R.id.search_research, "field " +
                "'mResearch'");
        // The debouncing listener drops rapid repeated taps, so a double tap starts reSearch once
        // rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.reSearch();
            }
        });
        target.mParent = (FrameLayout) finder.castView((View) finder.findRequiredView
                (source, R.id.search_parent, "field 'mParent'"), R.id.search_parent, "field " +
                "'mParent'");
        target.mNoDevice = (TextView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_no_device, "field 'mNoDevice'"), R.id.search_no_device,
                "field 'mNoDevice'");
        view = (View) finder.findRequiredView(source, R.id.search_check, "field 'mDeviceCheck' " +
                "and method 'checkDevice'");
        target.mDeviceCheck = (TextView) finder.castView(view, R.id.search_check, "field " +
                "'mDeviceCheck'");
        // Same pattern as the retry button: a debounced tap on the check view calls checkDevice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.checkDevice();
            }
        });
        // mNoDeviceIcon, mEyeView and mOneDevice are declared as plain View, so the found view is
        // stored without a castView step.
        target.mNoDeviceIcon = (View) finder.findRequiredView(source, R.id.search_no_icon,
                "field 'mNoDeviceIcon'");
        target.mEyeLayout = (FrameLayout) finder.castView((View) finder.findRequiredView
                (source, R.id.search_eye_fl, "field 'mEyeLayout'"), R.id.search_eye_fl, "field " +
                "'mEyeLayout'");
        target.mEyeView = (View) finder.findRequiredView(source, R.id.search_eye, "field " +
                "'mEyeView'");
        target.mOneDevice = (View) finder.findRequiredView(source, R.id
                .search_one_connect_device, "field 'mOneDevice'");
        target.mOneConnect = (TextView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_one_connect, "field 'mOneConnect'"), R.id
                .search_one_connect, "field 'mOneConnect'");
        target.mOneConnectIcon = (ImageView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_one_icon, "field 'mOneConnectIcon'"), R.id.search_one_icon,
                "field 'mOneConnectIcon'");
        target.mOneConnectText = (TextView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_one_connect_name, "field 'mOneConnectText'"), R.id
                .search_one_connect_name, "field 'mOneConnectText'");
        target.mOneProgress = (ProgressBar) finder.castView((View) finder.findRequiredView
                (source, R.id.search_one_progress, "field 'mOneProgress'"), R.id
                .search_one_progress, "field 'mOneProgress'");
        target.mListLayout = (LinearLayout) finder.castView((View) finder.findRequiredView
                (source, R.id.search_list_layout, "field 'mListLayout'"), R.id.search_list_layout,
                "field 'mListLayout'");
        target.mListTitle = (TextView) finder.castView((View) finder.findRequiredView
                (source, R.id.search_list_text, "field 'mListTitle'"), R.id.search_list_text,
                "field 'mListTitle'");
        view = (View) finder.findRequiredView(source, R.id.search_list_list, "field " +
                "'mListView' and method 'connectWifi'");
        target.mListView = (ListView) finder.castView(view, R.id.search_list_list, "field " +
                "'mListView'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Only the tapped row's position reaches connectWifi; the row view and id are ignored,
            // and the fragment maps the position back into its own wifiList.
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.connectWifi(position);
            }
        });
        // bottom is resolved with an id from a different R class than every other view here, so
        // the layout must contain a view carrying that external id.
        target.bottom = (FrameLayout) finder.castView((View) finder.findRequiredView
                (source, com.letv.loginsdk.R.id.bottom, "field 'bottom'"),
                com.letv.loginsdk.R.id.bottom, "field 'bottom'");
    }

    @Override
    public void unbind(T target) {
        target.mRadarView = null;
        target.mTimeView = null;
        target.mSerchTextView = null;
        target.mScaleCircle = null;
        target.mBlueBg = null;
        target.mConnectIcon = null;
        target.mResearch = null;
        target.mParent = null;
        target.mNoDevice = null;
        target.mDeviceCheck = null;
        target.mNoDeviceIcon = null;
        target.mEyeLayout = null;
        target.mEyeView = null;
        target.mOneDevice = null;
        target.mOneConnect = null;
        target.mOneConnectIcon = null;
        target.mOneConnectText = null;
        target.mOneProgress = null;
        target.mListLayout = null;
        target.mListTitle = null;
        target.mListView = null;
        target.bottom = null;
    }
}
