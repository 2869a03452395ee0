/*
 * Builds a two-row screen in code inside BaseActivity's content container: one row for the
 * nickname, one for the description. Each row starts its editor with its own request code, and
 * onActivityResult uses that code to pick which row gets the returned text. The starting values
 * are read from AccountHelper once in onCreate; afterwards only the rows' text changes here.
 */
package com.ralreren.camera.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

/**
 * The user's nickname and description; a tap opens the editor of either, and the edited value
 * it returns is shown.
 */
public class PersonalBaseInfoActivity extends BaseActivity {
    /**
     * Request codes double as row identities: a row's click and the result that comes back are
     * matched by them.
     */
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_PROFILE = 2;
    private LinearLayout list;
    private TextView nicknameView;
    private TextView profileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setTitle(R.string.setting_edit_profile);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) findViewById(R.id.base_v2_content_container)).addView(list);
        // Read from the cached profile, so the rows show whatever AccountHelper last saved or
        // loaded.
        User user = AccountHelper.getUser(this);
        // Rows are created before showNickname and showProfile run, since those write into the
        // fields assigned here.
        nicknameView = addRow(REQUEST_NICKNAME);
        profileView = addRow(REQUEST_PROFILE);
        showNickname(user.getNickName());
        showProfile(user.getDesc());
    }

    private TextView addRow(final int requestCode) {
        TextView row = new TextView(this);
        int padding = StatusBarUtil.dp2px(this, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any code other than REQUEST_NICKNAME opens the description editor.
                if (requestCode == REQUEST_NICKNAME) {
                    PersonalNameModifyActivityV2.start(PersonalBaseInfoActivity.this, requestCode);
                } else {
                    PersonalProfileModfiyActivityV2.start(PersonalBaseInfoActivity.this, requestCode);
                }
            }
        });
        list.addView(row);
        return row;
    }

    private void showNickname(String nickname) {
        // A null nickname becomes an empty string so the label never reads null.
        nicknameView.setText(getString(R.string.base_info_nickname, nickname == null ? "" : nickname));
    }

    private void showProfile(String profile) {
        profileView.setText(getString(R.string.base_info_profile, profile == null ? "" : profile));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or a result without an Intent leaves both rows as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_NICKNAME) {
            showNickname(data.getStringExtra(PersonalNameModifyActivityV2.KEY_NICKNAME));
        } else if (requestCode == REQUEST_PROFILE) {
            showProfile(data.getStringExtra(PersonalProfileModfiyActivityV2.KEY_PROFILE));
        }
    }
}
