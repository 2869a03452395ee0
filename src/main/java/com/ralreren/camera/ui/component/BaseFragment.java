/*
 * Base for fragments. It binds views once they are created, keeps an inflater from the attached
 * activity, and manages one progress dialog. Each show call dismisses the current dialog and
 * builds a new one, either indeterminate or with a maximum and a position. setProgress updates the
 * current dialog in place. All dialog work is posted to the activity's UI thread and skipped when
 * the fragment has no activity.
 */
package com.ralreren.camera.ui.component;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class BaseFragment extends Fragment {
    private LayoutInflater inflater;
    private MaterialDialog progressDialog;
    /**
     * Bound to the main looper, so subclasses can post UI work from any thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound fields are set only after onCreateView has returned the view.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The inflater comes from the activity, so getInflater returns null before the first
        // attach.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void showProgress(String message) {
        showProgressDialog(message, true, false);
    }

    public void showProgress(String message, boolean dismissWithBack) {
        showProgressDialog(message, dismissWithBack, false);
    }

    public void showProgressDialog(final String message, final boolean dismissWithBack, final boolean outsideTouch) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A showing dialog is dismissed, and a new one is built and replaces the field.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    progressDialog = new MaterialDialog.Builder(getActivity()).theme(Theme.DARK).progress(true, 0).build();
                    progressDialog.setCanceledOnTouchOutside(outsideTouch);
                    progressDialog.setContent(message);
                    progressDialog.setCancelable(dismissWithBack);
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                }
            });
        }
    }

    public void showProgressWithMax(String message, int max, int progress) {
        showProgressDialogWithMax(message, max, progress, false, false, false);
    }

    public void showProgressWithMax(String message, int max, int progress, boolean showMinMax) {
        showProgressDialogWithMax(message, max, progress, false, false, showMinMax);
    }

    /**
     * Determinate variant: with max 100 and progress 40 the bar shows 40 of 100, and showMinMax
     * adds the number labels. The showProgressWithMax overloads pass false for back dismissal and
     * outside touch.
     */
    public void showProgressDialogWithMax(final String message, final int max, final int progress, final boolean dismissWithBack, final boolean outsideTouch, final boolean showMinMax) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    progressDialog = new MaterialDialog.Builder(getActivity()).theme(Theme.DARK).progress(false, max, showMinMax).build();
                    progressDialog.setProgress(progress);
                    progressDialog.setCanceledOnTouchOutside(outsideTouch);
                    progressDialog.setContent(message);
                    progressDialog.setCancelable(dismissWithBack);
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                }
            });
        }
    }

    /**
     * Changes the maximum and position of the current dialog without rebuilding it. It does
     * nothing before a dialog exists or without an activity.
     */
    public void setProgress(final int max, final int progress) {
        if (getActivity() != null && progressDialog != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BaseFragmetngt", "setProgress: " + max + " " + progress);
                    progressDialog.setMaxProgress(max);
                    progressDialog.setProgress(progress);
                }
            });
        }
    }
    /**
     * The listener goes only to the current dialog. Each show builds a new dialog, so the listener
     * has to be set again after each show.
     */
    public void setProgressCancelListener(DialogInterface.OnCancelListener listener){
        if(progressDialog!=null){
            progressDialog.setOnCancelListener(listener);

        }
    }
    /**
     * Without an activity there is no UI thread to post to, so nothing is dismissed.
     */
    public void dismissProgress() {
        if (getActivity() != null) {
            dismissProgressDialog();
        }
    }

    public void showProgressDialogFinished() {
        dismissProgress();
    }

    private void dismissProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }
}
