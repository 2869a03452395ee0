/*
 * Shows a non-cancelable prompt to verify the account. The close button only dismisses it, the
 * later button records the current time in shared preferences before dismissing, and the now
 * button opens a web page for real-name authentication and dismisses.
 */
package com.ralreren.camera.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.WebViewActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveFragment;
import com.ralreren.camera.util.LanguageUtils;
import com.ralreren.geneliveman.R;
import com.letv.adlib.model.utils.SharedPreferencedUtil;

public class UserVerifiedDialogBuilder implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    ImageView icon;
    @Bind(R.id.btn_verified_now)
    Button btn_verified_now;
    @Bind(R.id.btn_verified_later)
    Button btn_verified_later;

    private Activity activity;
    private LayoutInflater inflater;
    private Dialog dialog;

    private UserVerifiedDialogBuilder() {
    }

    public static UserVerifiedDialogBuilder create(Activity activity) {
        UserVerifiedDialogBuilder builder = new UserVerifiedDialogBuilder();
        builder.activity = activity;
        builder.inflater = LayoutInflater.from(activity);
        return builder;
    }

    public Dialog show() {

        View contentView = inflater.inflate(R.layout.dialog_user_verified, null);
        ButterKnife.bind(this, contentView);
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(contentView);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        // Back presses and outside touches cannot close it, so one of the three buttons must be
        // used.
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }

    @OnClick(R.id.close)
    public void exitDialog() {
        // All three buttons end in dismiss(), which fires the empty onDismiss below.
        dialog.dismiss();
    }

    @OnClick(R.id.btn_verified_later)
    public void btn_verified_later() {
        // Stores System.currentTimeMillis() under the key and preference name defined in
        // ProducerPrepareLiveFragment.
        SharedPreferencedUtil.putLong(activity, ProducerPrepareLiveFragment.USER_PREF_NAME, ProducerPrepareLiveFragment.TIMESTAMP_KEY,
                System.currentTimeMillis());
        dialog.dismiss();
    }

    @OnClick(R.id.btn_verified_now)
    public void btn_verified_now() {
        // A language type of 2 selects EN_AUTH_URL; any other value selects AUTH_URL. The token
        // from AccountHelper is appended directly to the chosen URL.
        String CompleteUrl= LanguageUtils.getLanguageType(activity) == 2?ApiRequest.EN_AUTH_URL:ApiRequest.AUTH_URL;
        WebViewActivity.start(activity,R.string.realname_authentication,
                CompleteUrl+ AccountHelper.getToken(GeneCamera.getInstance()),false);
        dialog.dismiss();
    }

    /**
     * Registered in show() as the cancel and dismiss listeners; both bodies are empty.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
