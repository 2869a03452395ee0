/*
 * Shows the connect-to-Wi-Fi step of the walkthrough in the shared course layout. It is the only
 * step that uses the layout's second message line. Tapping its button moves the host activity on
 * to the password step.
 */
package com.ralreren.camera.ui.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

/**
 * The four view fields are filled by binding before the view is used. initViews relies on all of
 * them being non-null.
 */
public class CourseConnectWifiFragment extends BaseFragment {

    @Bind(R.id.tv_msg_one)
    TextView tv_msg_one;
    @Bind(R.id.tv_msg_two)
    TextView tv_msg_two;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_course)
    ImageView iv_course;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is shared by all steps, so the second message line is not specific to this
        // screen.
        return inflater.inflate(R.layout.layout_course, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        tv_msg_one.setText(getString(R.string.course_connect_wifi_msg_one));
        // This is the only step that makes the second message visible. The other steps leave it as
        // the shared layout defines it.
        tv_msg_two.setVisibility(View.VISIBLE);
        tv_msg_two.setText(getString(R.string.course_connect_wifi_msg_two));
        tv_title.setText(getString(R.string.course_connect_wifi_title));
        iv_course.setImageResource(R.drawable.course_connect_wifi);
    }

    /**
     * showFragment adds this transition to the back stack, so Back returns here from the password
     * step.
     */
    @OnClick(R.id.btn_next)
    public void next() {
        ((CourseActivity)getActivity()).showFragment(CourseActivity.inputWifiPwdTag);
    }
}
