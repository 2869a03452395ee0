/*
 * Lets the user edit their profile description and send it to the server. onCreate fills the field
 * from AccountHelper's stored user and attaches ProfileWatcher with a width limit of 60. When the
 * save text is clicked and a network is available, updateProfile starts a ProfileUpdateRequest.
 * submitProfile then at once returns the entered text as KEY_PROFILE with RESULT_OK and finishes.
 * The request's listener later hides the progress and shows a toast, and saves the description
 * through AccountHelper only on success.
 */
package com.ralreren.camera.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.api.ProfileUpdateRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.WifiUtils;
import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.geneliveman.R;
import io.teldalio.common.http.HttpException;

public class PersonalProfileModfiyActivityV2 extends BaseActivity {
    @Bind(R.id.profile)
    EditText etProfile;
    String profile;
    public static final String KEY_PROFILE = "key_profile";
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PersonalProfileModfiyActivityV2.class);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_v2_modify_profile);
        ButterKnife.bind(this);
        ActivityTransition.slideInFromRight(this);
        setRightText(getString(R.string.activity_personal_base_info_save));
        setRightTextColor(0xffffffff);
        profile = AccountHelper.getUser(this).getDesc();
        // The watcher is attached before setText, so the stored description is held to the same 60
        // width units as typed text.
        etProfile.addTextChangedListener(new ProfileWatcher(etProfile, 60));
        etProfile.setText(profile);
        if(!TextUtils.isEmpty(profile)){
            etProfile.setSelection(profile.length());
        }
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        if (WifiUtils.isNetworkAvailable(this)){
            // No validation runs, so any text, including empty, is sent and returned. The request
            // starts before finish, and its outcome arrives later through the listener.
            updateProfile();
            submitProfile();
        }
        else
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    private void submitProfile() {
        String profile = "";
        if(etProfile.getText() != null) {
            profile = etProfile.getText().toString();
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_PROFILE, profile);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void updateProfile() {
        final String newProfile = etProfile.getText().toString();
        showProgress(getString(R.string.activity_personal_base_info_saving));
        // The current head image URL and stored nickname are sent unchanged along with the new
        // description.
        new ProfileUpdateRequest(AccountHelper.getHeadImageUrl(this), AccountHelper.getNickName(this), newProfile).setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object data) {
                handleSuccess((String) data);
            }
            protected void handleSuccess(String data) {
                dismissProgress();
                Toast.makeText(PersonalProfileModfiyActivityV2.this, R.string.activity_personal_base_info_save_success, Toast.LENGTH_SHORT).show();
                // The description is stored locally only when the server reports success.
                AccountHelper.saveProfile(PersonalProfileModfiyActivityV2.this, newProfile);
            }
            // Both failure paths hide the progress and show the same failure toast, and the stored
            // description stays as it was.
            @Override
            protected void showError(Meta meta) {
                super.showError(meta);
                dismissProgress();
                Toast.makeText(PersonalProfileModfiyActivityV2.this, R.string.activity_personal_base_info_save_failed, Toast.LENGTH_SHORT).show();
                System.out.print("meta.getError_message() is :"+meta.getError_message());
            }
            @Override
            public void onError(HttpException error) {
                super.onError(error);
                dismissProgress();
                Toast.makeText(PersonalProfileModfiyActivityV2.this, R.string.activity_personal_base_info_save_failed, Toast.LENGTH_SHORT).show();
                System.out.print("getErrorType is :"+error.getErrorType()+"getMessage is :"+error.getMessage());
            }
        }).execute();
    }

    /**
     * Caps the text like a length limit but measures it with charLength, so each wide char uses
     * two of the 60 units.
     */
    public class ProfileWatcher implements TextWatcher {
        private EditText editText;
        private int selectionStart;
        private int selectionEnd;
        private int maxLength = 20;
        ProfileWatcher(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            // With the cursor at the start there is no char before it to delete, so nothing is
            // trimmed.
            if (selectionStart == 0) {
                return;
            }
            selectionEnd = editText.getSelectionEnd();

            // The watcher detaches itself so that setText below does not re-enter this method.
            editText.removeTextChangedListener(this);
            if (!TextUtils.isEmpty(editText.getText())) {
                // Example with maxLength 60: 30 Chinese chars fill 60 units. Typing a 31st gives
                // 62, so one pass deletes the char before the cursor and the text is back to 60.
                while (charLength(s.toString()) > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
            }
            editText.setText(s);
            editText.setSelection(selectionStart);
            editText.addTextChangedListener(this);
        }
        // Wide (e.g. CJK) characters count as two.
        private int charLength(String str) {
            int length = 0;
            char[] chars = str.toCharArray();

            for(int i=0; i < chars.length; i++) {
                // The final test covers every char at or above 0x80, so every non-ASCII char
                // counts as two and ASCII chars count as one; for example, 'ab中' measures 4.
                if ((chars[i] >= 0x2e80 && chars[i] <= 0xFE4F) || (chars[i] >= 0xa13f && chars[i] <= 0xaa40) || chars[i] >= 0x80) {
                    length += 2;
                } else {
                    length += 1;
                }
            }
            return length;
        }
    }
}
