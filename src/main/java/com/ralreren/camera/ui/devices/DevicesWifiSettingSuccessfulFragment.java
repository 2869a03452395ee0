/*
 * Success screen after Wi-Fi setup, with one button that starts a live broadcast. onViewCreated
 * enables the button, and a click opens the live preparation screen unless the forbidden check
 * stops it.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.camera.util.CommonUtil;
import com.ralreren.geneliveman.R;

public class DevicesWifiSettingSuccessfulFragment extends BaseFragment {

    @Bind(R.id.devices_pair_v2_successful_live)
    Button live;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_pair_successful, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        live.setEnabled(true);
    }

    @OnClick(R.id.devices_pair_v2_successful_live)
    void startLive() {
        // A true result from checkForbiddenAndToast stops here and nothing opens; only false goes
        // on to ProducerPrepareLiveActivity.
        if (!CommonUtil.checkForbiddenAndToast(getActivity(), true)) {
            ProducerPrepareLiveActivity.start(getActivity(), null);
        }
    }
}
