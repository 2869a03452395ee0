/*
 * Shows the device error screen. Retry reports RESULT_OK to the host activity and closes it, so a
 * screen that started it for a result receives OK.
 */
package com.ralreren.camera.ui.devices;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

public class DevicesErrorFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_error, container, false);
    }

    @OnClick(R.id.btn_connect_after_market)
    void connectAfterMarket() {
    }

    @OnClick(R.id.devices_error_v2_retry)
    void retry() {
        // The result must be set before finish(), because it is delivered when the activity
        // finishes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
