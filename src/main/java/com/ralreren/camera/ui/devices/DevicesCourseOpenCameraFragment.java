/*
 * Displays a static tutorial page about powering on the camera; it only inflates its layout and
 * adds no behavior.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

/**
 * 开机的Action图
 */
public class DevicesCourseOpenCameraFragment extends BaseFragment {

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_course_open_camera_fragment,container,false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Only defers to the base class; nothing on this page is bound or wired.
    super.onViewCreated(view, savedInstanceState);
  }
}
