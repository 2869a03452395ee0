/*
 * Dialog that controls a paused DFU upload by broadcasting to DfuBaseService through
 * LocalBroadcastManager. The positive button sends ACTION_RESUME and the negative button sends
 * ACTION_ABORT. Cancelling the dialog, by back or an outside touch, also sends ACTION_RESUME.
 */
package com.ralreren.camera.ui.devices.dfu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.ralreren.geneliveman.R;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Shown while a stick update is paused: OK (or back) lets the update go on, cancel ends it.
 */
public class UploadCancelFragment extends DialogFragment {

    public static UploadCancelFragment newInstance() {
        return new UploadCancelFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.slfiestick_upgrade_notice)
                .setPositiveButton(R.string.ok, sender(DfuBaseService.ACTION_RESUME))
                .setNegativeButton(R.string.cancel, sender(DfuBaseService.ACTION_ABORT))
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling clicks no button, so the resume is sent here by calling the same listener
        // directly; its which argument is unused.
        sender(DfuBaseService.ACTION_RESUME).onClick(dialog, 0);
    }

    /**
     * Each listener carries its action in EXTRA_ACTION on a BROADCAST_ACTION intent.
     */
    private DialogInterface.OnClickListener sender(final int action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                        new Intent(DfuBaseService.BROADCAST_ACTION).putExtra(DfuBaseService.EXTRA_ACTION, action));
            }
        };
    }
}
