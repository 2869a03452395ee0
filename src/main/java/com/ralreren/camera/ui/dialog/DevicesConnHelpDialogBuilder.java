/*
 * Shows a full-screen, three-page help dialog about device connection. create() stores the
 * activity and an inflater, and show() inflates the layout, binds the views, puts them in the
 * first page's visibility state and opens the dialog. The builder itself is the click listener for
 * four layers, and a counter kept on the builder selects which page the next click moves to,
 * closing the dialog after the last page.
 */
package com.ralreren.camera.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class DevicesConnHelpDialogBuilder implements View.OnClickListener {

    @Bind(R.id.main_v2_device)
    ImageView main_v2_device;
    @Bind(R.id.iv_livedevice)
    ImageView iv_livedevice;
    @Bind(R.id.iv_photograph_device)
    ImageView iv_photograph_device;
    @Bind(R.id.devices_help)
    ImageView devices_help;

    @Bind(R.id.ll_camera_layer)
    LinearLayout ll_camera_layer;
    @Bind(R.id.rl_device_help)
    RelativeLayout rl_device_help;
    @Bind(R.id.devices_live_layer)
    RelativeLayout devices_live_layer;
    @Bind(R.id.devices_nodevice_layer)
    RelativeLayout devices_nodevice_layer;

    private Activity activity;
    ImageView helpIcon;
    private LayoutInflater inflater;
    private Dialog dialog;

    private DevicesConnHelpDialogBuilder() {}

    /**
     * The constructor is private, so every builder comes from here with activity and inflater
     * already set before show() can run.
     */
    public static DevicesConnHelpDialogBuilder create(Activity activity) {

        DevicesConnHelpDialogBuilder builder = new DevicesConnHelpDialogBuilder();
        builder.activity = activity;
        builder.inflater = LayoutInflater.from(activity);
        return builder;
    }

    public Dialog show() {
        // Each call inflates a fresh view tree and rebinds the fields to it, so views from a
        // previous show() are no longer referenced by this builder.
        View contentView = inflater.inflate(R.layout.dialog_device_conn_help, null);
        ButterKnife.bind(this, contentView);
        setInitialState();

        // The dialog is created after binding, but onClick only reads it when a click arrives, by
        // which time it is set.
        dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }

    /**
     * iv_photograph_device and devices_help keep their layout values here; only the later pages
     * change them.
     */
    private void setInitialState() {
        main_v2_device.setSelected(true);
        iv_livedevice.setVisibility(View.INVISIBLE);

        ll_camera_layer.setVisibility(View.VISIBLE);
        devices_live_layer.setVisibility(View.VISIBLE);
        rl_device_help.setVisibility(View.GONE);
        devices_nodevice_layer.setVisibility(View.INVISIBLE);

        // Any of the four layers that is visible and receives the touch advances the page;
        // devices_help gets no listener.
        ll_camera_layer.setOnClickListener(this);
        devices_live_layer.setOnClickListener(this);
        devices_nodevice_layer.setOnClickListener(this);
        rl_device_help.setOnClickListener(this);


    }

    // Help page currently shown; each click advances it, the third click closes the dialog
    int clickStep = 0;

    @Override
    public void onClick(View v) {
        // Example: from a fresh show(), the first click moves to page 1 (nodevice layer shown,
        // live layer hidden), the second to page 2 (help layer shown), and the third resets the
        // layers and dismisses with clickStep back at 0, so a later show() after this reset starts
        // at the first page.
        switch (v.getId()) {
            case R.id.ll_camera_layer:
            case R.id.rl_device_help:
            case R.id.devices_live_layer:
            case R.id.devices_nodevice_layer:
                if (clickStep == 0) {
                    clickStep++;
                    iv_livedevice.setVisibility(View.VISIBLE);
                    iv_photograph_device.setVisibility(View.INVISIBLE);
                    ll_camera_layer.setVisibility(View.VISIBLE);
                    devices_live_layer.setVisibility(View.INVISIBLE);
                    devices_nodevice_layer.setVisibility(View.VISIBLE);
                    rl_device_help.setVisibility(View.GONE);


                }else if(clickStep==1){
                    clickStep++;
                    iv_livedevice.setVisibility(View.VISIBLE);
                    iv_photograph_device.setVisibility(View.VISIBLE);
                    devices_help.setVisibility(View.INVISIBLE);
                    ll_camera_layer.setVisibility(View.VISIBLE);
                    devices_live_layer.setVisibility(View.INVISIBLE);
                    devices_nodevice_layer.setVisibility(View.INVISIBLE);
                    rl_device_help.setVisibility(View.VISIBLE);
                } else if(clickStep==2){
                    clickStep=0;

                    iv_livedevice.setVisibility(View.INVISIBLE);
                    iv_photograph_device.setVisibility(View.INVISIBLE);
                    ll_camera_layer.setVisibility(View.GONE);
                    devices_live_layer.setVisibility(View.VISIBLE);
                    devices_nodevice_layer.setVisibility(View.INVISIBLE);
                    rl_device_help.setVisibility(View.INVISIBLE);
                    dialog.dismiss();

                }
                break;
        }
    }

}
