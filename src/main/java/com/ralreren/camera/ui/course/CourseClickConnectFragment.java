/*
 * Shows the final walkthrough step in the shared course layout. The step fills in its own title,
 * message, picture and button label. Its button closes the walkthrough instead of moving to
 * another step.
 */
package com.ralreren.camera.ui.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

/**
 * Fields are filled by view binding and must be non-null before initViews runs, or setText throws
 * NullPointerException.
 */
public class CourseClickConnectFragment extends BaseFragment {

    @Bind(R.id.tv_msg_one)
    TextView tv_msg_one;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_course)
    ImageView iv_course;
    @Bind(R.id.btn_next)
    Button btn_next;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is the same layout as every other step. Only the texts and image set in initViews
        // tell the steps apart.
        return inflater.inflate(R.layout.layout_course, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * The button text is replaced here alone, since this is the only step that relabels btn_next.
     */
    private void initViews() {
        tv_msg_one.setText(getString(R.string.course_click_connect_msg_one));
        tv_title.setText(getString(R.string.course_click_connect_title));
        iv_course.setImageResource(R.drawable.course_click_connect);
        btn_next.setText(getString(R.string.course_know));
    }

    /**
     * Finishing the activity ends the whole walkthrough and discards its back stack. The cast
     * requires the host to be CourseActivity.
     */
    @OnClick(R.id.btn_next)
    public void next() {
        ((CourseActivity)getActivity()).finish();
    }
}
