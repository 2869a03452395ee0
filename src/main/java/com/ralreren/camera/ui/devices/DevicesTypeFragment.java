/*
 * Shows the device-type layout. Tapping confirm starts DevicesPairActivity through
 * ActivityLauncher without finishing the current screen. The three views are bound by the
 * generated view binder, but only the confirm button is used here, and onViewCreated just calls
 * the base class.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class DevicesTypeFragment extends BaseFragment {
    @Bind(R.id.devices_type_v2_confirm) Button addDevice;
    @Bind(R.id.devices_type_v2_name) TextView typeName;
    @Bind(R.id.devices_type_v2_scroll) HorizontalScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_v2_devices_type, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The generated binder calls this method directly, so it must not become private; renaming it
     * also requires regenerating the binder.
     */
    @OnClick(R.id.devices_type_v2_confirm)
    public void addDevice() {
        ActivityLauncher.startActivity(getActivity(), DevicesPairActivity.class);
    }


}
