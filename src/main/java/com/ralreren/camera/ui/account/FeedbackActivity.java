/*
 * Collects feedback text and an optional email and sends them through the feedback library's
 * FeedbackAgent. The right-hand title text works as the send button. Its tap validates the input,
 * and then submitFeedback stores the email in the agent's contact map and starts a worker thread.
 * That thread calls updateUserInfo and adds the text to the default conversation. Back on the UI
 * thread the conversation is synced, the screen closes and a success toast appears. The agent and
 * conversation are created once in onCreate and shared with that thread.
 */
package com.ralreren.camera.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.WifiUtils;
import com.ralreren.geneliveman.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.feedback_input)
    EditText content;
    @Bind(R.id.feedback_email)
    EditText email;

    private FeedbackAgent feedbackAgent;
    private Conversation conversation;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.nav_color));
        this.setContentView(R.layout.activity_feedback);
        feedbackAgent = new FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();
        this.setRightText(this.getString(R.string.feedback_send));
        this.setRightTextColor(-1);
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        if (isInputValid()) {
            submitFeedback(content.getText().toString(), email.getText().toString());
        }
    }

    /**
     * Content is required and email is optional, but a non-empty email must match the pattern.
     * Each rejection shows a toast.
     */
    private boolean isInputValid() {
        boolean valid = false;
        if (!TextUtils.isEmpty(this.content.getText().toString())) {
            if (!TextUtils.isEmpty(this.email.getText().toString())) {
                Matcher matcher = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                        .matcher(this.email.getText().toString());
                matcher.matches();
                if (!matcher.matches()) {
                    Toast.makeText(this.getApplicationContext(), R.string.feedback_tip_email_invalidate, 0).show();
                    return valid;
                }
            }
            valid = true;
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.feedback_tip_content_null, 0).show();
        }

        return valid;
    }

    private void submitFeedback(final String text, final String contactEmail) {
        // Without a network nothing is sent: a toast appears and the typed input stays.
        if (!WifiUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.feedback_tip_network_invalidate, 0).show();
        } else {
            // The agent's existing user info and contact map are reused when present, so other
            // contact entries survive and only the email key is overwritten.
            UserInfo feedback = feedbackAgent.getUserInfo();
            if (feedback == null) {
                feedback = new UserInfo();
            }

            Map<String, String> contactInfo = feedback.getContact();
            if (contactInfo == null) {
                contactInfo = new HashMap<>();
            }

            contactInfo.put("email", contactEmail);
            feedback.setContact(contactInfo);
            feedbackAgent.setUserInfo(feedback);
            // send the contact info and the feedback text off the main thread
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    feedbackAgent.updateUserInfo();
                    conversation.addUserReply(text);
                    dismissProgress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both sync callbacks are empty, so nothing here reacts to the result
                            // of the sync.
                            conversation.sync(new SyncListener() {
                                @Override
                                public void onReceiveDevReply(List<Reply> replies) {
                                }

                                @Override
                                public void onSendUserReply(List<Reply> replies) {
                                }
                            });
                            FeedbackActivity.this.onBackPressed();
                            Toast.makeText(FeedbackActivity.this.getApplicationContext(), R.string.feedback_tip_success, 0).show();
                        }
                    });
                }
            })).start();
            // The progress indicator is shown after the thread starts, and the worker dismisses it
            // once the reply has been added.
            this.showProgress(this.getString(R.string.feedback_tip_sending));
        }
    }
}
