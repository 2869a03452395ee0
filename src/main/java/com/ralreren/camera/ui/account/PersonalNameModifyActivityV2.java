/*
 * Lets the user edit their nickname and send it to the server. onCreate fills the field from
 * AccountHelper's stored user and attaches NicknameWatcher, which caps the text at 32 chars. The
 * title bar's save text checks the network. submitNickname then validates the input, starts
 * updateNickname's ProfileUpdateRequest, and returns the entered text to the caller under
 * KEY_NICKNAME with RESULT_OK. The request's listener later hides the progress and shows a toast,
 * and saves the nickname through AccountHelper only on success.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PersonalNameModifyActivityV2 extends BaseActivity {
    String nickname;
    @Bind(R.id.personal_name)
    EditText personalName;
    public static final String KEY_NICKNAME = "key_nickname";
    /**
     * The screen is opened for a result, so the caller receives the new nickname in
     * onActivityResult under KEY_NICKNAME.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PersonalNameModifyActivityV2.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_v2_modify_personalname);
        ButterKnife.bind(this);
        ActivityTransition.slideInFromRight(this);
        setRightText(getString(R.string.activity_personal_base_info_save));
        setRightTextColor(0xffffffff);
        nickname = AccountHelper.getUser(this).getNickName();
        // The watcher is attached before setText, so the stored nickname passes through the same
        // 32-char cap as typed text.
        personalName.addTextChangedListener(new NicknameWatcher(personalName, 32));
        personalName.setText(nickname);
        if(!TextUtils.isEmpty(nickname)){
            personalName.setSelection(nickname.length());
        }
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        if (WifiUtils.isNetworkAvailable(this))
            submitNickname();
        else
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    private void submitNickname() {
        String nickname = "";
        if(personalName.getText() != null) {
            nickname = personalName.getText().toString();
            if (TextUtils.isEmpty(nickname)) {
                Toast.makeText(this, getResources().getString(R.string.nickname_error_name_null), Toast.LENGTH_SHORT).show();
                return;
            }
            // Any space, or any char the filter would remove, rejects the name. Example: 'abc!'
            // filters to 'abc', which differs, so it fails; 'ab_12' is unchanged by the filter and
            // passes.
            if (nickname.indexOf(" ") > -1 || !nickname.equals(filterNickname(nickname))) {
                Toast.makeText(this, getResources().getString(R.string.nickname_error_name), Toast.LENGTH_SHORT).show();
                return;
            }
            // This check comes after the filter test, so it counts only allowed chars; a single
            // char such as 'a' fails here.
            if (nickname.length() < 2) {
                Toast.makeText(this, getResources().getString(R.string.nickname_error_name_too_short), Toast.LENGTH_SHORT).show();
                return;
            }
            // The request only starts here; setResult and finish follow at once, and its outcome
            // arrives later through the listener.
            updateNickname();
            nickname = personalName.getText().toString();
        }

        // If getText() was null, the caller receives the empty string set at the top of the
        // method.
        Intent intent = new Intent();
        intent.putExtra(KEY_NICKNAME, nickname);
        setResult(RESULT_OK, intent);
        finish();
    }

    //字母 数字 下划线 中文
    public String filterNickname(String nickname) throws PatternSyntaxException {
        // Keeps ASCII letters, digits, underscore and chars from U+4E00 to U+9FA5; every other
        // char is removed, then the result is trimmed.
        String regEx   = "[^a-zA-Z0-9\u4E00-\u9FA5_]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(nickname);
        return matcher.replaceAll("").trim();
    }

    public void updateNickname() {
        final String newNickname = personalName.getText().toString();
        showProgress(getString(R.string.activity_personal_base_info_saving));
        // The request carries the current head image URL and description along with the new
        // nickname, so only the nickname changes.
        new ProfileUpdateRequest(AccountHelper.getHeadImageUrl(this), newNickname, AccountHelper.getUser(this).getDesc()).setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object data) {
                handleSuccess((String) data);
            }
            protected void handleSuccess(String data) {
                dismissProgress();
                Toast.makeText(PersonalNameModifyActivityV2.this, R.string.activity_personal_base_info_save_success, Toast.LENGTH_SHORT).show();
                // The local copy is updated only after the server reports success.
                AccountHelper.saveNickname(PersonalNameModifyActivityV2.this, newNickname);
            }
            // Both failure paths hide the progress and show the same failure toast, and the stored
            // nickname stays as it was.
            @Override
            protected void showError(Meta meta) {
                super.showError(meta);
                dismissProgress();
                Toast.makeText(PersonalNameModifyActivityV2.this, R.string.activity_personal_base_info_save_failed, Toast.LENGTH_SHORT).show();
                System.out.print("meta.getError_message() is :"+meta.getError_message());
            }
            @Override
            public void onError(HttpException error) {
                super.onError(error);
                dismissProgress();
                Toast.makeText(PersonalNameModifyActivityV2.this, R.string.activity_personal_base_info_save_failed, Toast.LENGTH_SHORT).show();
                System.out.print("getErrorType is :"+error.getErrorType()+"getMessage is :"+error.getMessage());
            }
        }).execute();
    }

    /**
     * Trims text that goes past maxLength by deleting the char before the cursor; length here is
     * the plain char count, so a wide char counts as one.
     */
    public class NicknameWatcher implements TextWatcher {
        private EditText editText;
        private int selectionStart;
        private int selectionEnd;
        private int maxLength = 32;

        NicknameWatcher(EditText editText, int maxLength) {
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
            // With the cursor at the start there is no char before it to delete, so the text is
            // left as it is.
            if (selectionStart == 0) {
                return;
            }
            selectionEnd = editText.getSelectionEnd();

            // The watcher detaches itself because setText below would otherwise call
            // afterTextChanged again.
            editText.removeTextChangedListener(this);
            if (!TextUtils.isEmpty(editText.getText())) {
                // Each pass deletes the char before the cursor and moves the cursor back one.
                // Example with maxLength 32: 34 chars with the cursor at 34 loses positions 33 and
                // then 32, ending at 32 chars with the cursor at 32.
                while (textLength(s.toString()) > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
            }
            editText.setText(s);
            editText.setSelection(selectionStart);
            editText.addTextChangedListener(this);
        }

        private int textLength(String text) {
            if (!TextUtils.isEmpty(text)) {
                return text.length();
            }
            return 0;
        }
    }
}
