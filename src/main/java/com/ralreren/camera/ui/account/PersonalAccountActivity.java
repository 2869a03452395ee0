/*
 * Shows the signed-in user's account page as a Fragment: avatar, nickname, description and the
 * live, follow and follower counts. It also has entries that open follow lists, settings, about,
 * feedback, the user's own lives and logout. Once the view is created, fields are bound and the
 * user is read from AccountHelper into user, which refreshViews copies onto the views. While the
 * fragment is started, a broadcast receiver listens for a user-info-changed action and repeats
 * that read and refresh. The host activity must be a BaseActivity, because its tint manager
 * supplies the padding.
 */
package com.ralreren.camera.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

public class PersonalAccountActivity extends Fragment {
    private static final String TAG = "PersonalAccountActivity";
    /**
     * The limit is 30 width units, that is 30 ASCII characters or 15 wide ones, before wrapText
     * breaks the line.
     */
    private static final int MAX_LINE_WIDTH = 30;
    @Bind(R.id.personal_icon)
    ImageView personalIcon;
    @Bind(R.id.personal_name)
    TextView personalNickName;
    @Bind(R.id.personal_info_des)
    TextView personalDes;
    @Bind(R.id.live_count)
    TextView liveCount;
    @Bind(R.id.follow_count)
    TextView followCount;
    @Bind(R.id.follower_count)
    TextView followerCount;
    User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.actvitiy_personal_account, container, false);
        // The padding applies the host's system bar insets on the top, right and bottom. The cast
        // fails if the host is not a BaseActivity.
        SystemBarTintManager.SystemBarConfig config = ((BaseActivity) getActivity()).getTintManager().getConfig();
        view.setPadding(0, config.getPixelInsetTop(false), config.getPixelInsetRight(), config.getPixelInsetBottom());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before loadUserInfo, because refreshViews writes into the bound view
        // fields.
        ButterKnife.bind(this, view);
        loadUserInfo();
    }

    private void loadUserInfo() {
        user = AccountHelper.getUser(getActivity());
        refreshViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered here and removed in onStop, so updates are only received
        // while the fragment is started.
        getActivity().registerReceiver(userInfoReceiver, new IntentFilter("com.ralreren.camera.ACTION_USERINFO_CHANGED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    private final BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive USERINFO_CHANGED_RECEIVER");
            user = AccountHelper.getUser(getActivity());
            refreshViews();
        }
    };

    // Inserts a single line break once the display width (wide characters count double) reaches MAX_LINE_WIDTH.
    public static String wrapText(String src) {
        char[] chars = src.toCharArray();
        char[] result = new char[chars.length + 1];
        int curRow = 0;
        int total = 0;
        for (int i = 0; i < chars.length; i++) {
            // The last test covers every char at or above 0x80, which includes both ranges before
            // it, so every non-ASCII char counts as two.
            if ((chars[i] >= 0x2e80 && chars[i] <= 0xFE4F) ||
                    (chars[i] >= 0xa13f && chars[i] <= 0xaa40) || chars[i] >= 0x80) { // 中文字符
                // A break goes before a wide char when the width so far is 29 or 30, so that char
                // never straddles the limit. Example: 29 ASCII chars followed by a Chinese char
                // gives the 29 chars, a newline, then the Chinese char.
                if ((total > MAX_LINE_WIDTH - 2) && (total <= MAX_LINE_WIDTH)) {
                    result[curRow]= '\n';
                    curRow++;
                }
                total += 2;
            } else { // 英文字符
                // A narrow char breaks only at exactly 30. total only grows, and a break leaves it
                // above 30, so text wider than 30 gets exactly one newline, which is why result
                // has a single spare slot.
                if (total == MAX_LINE_WIDTH) {
                    result[curRow]= '\n';
                    curRow++;
                }
                total++;
            }
            result[curRow++] = chars[i];
        }
        // curRow counts the filled slots, so the spare slot is left out when no break was
        // inserted.
        return new String(result, 0, curRow);
    }

    private void refreshViews() {
        String url = user.getHeadImageUrl();
        // A null or empty URL skips the network load and shows the default icon directly.
        if (!TextUtils.isEmpty(url)) {
            // Picasso shows the default icon while loading and the error icon on failure. It
            // resizes to PersonalIconSize before cropping to a circle, and tags the request with
            // this fragment so its requests can be grouped.
            Picasso.with(getActivity()).load(url)
                    .placeholder(R.drawable.ic_person_icon_default)
                    .error(R.drawable.ic_home_item_error).resizeDimen(R.dimen.PersonalIconSize, R.dimen.PersonalIconSize)
                    .transform(new CircleTransform())
                    .centerCrop().tag(this).into(personalIcon);
        } else {
            personalIcon.setImageResource(R.drawable.ic_person_icon_default);
        }
        personalNickName.setText(user.getNickName());
        if (TextUtils.isEmpty(user.getDesc())) {
            personalDes.setText(R.string.activity_personal_account_exit_info);
        } else {
            personalDes.setText(wrapText(user.getDesc()));
        }
        liveCount.setText(String.valueOf(user.getTotalLiveCount()));
        followCount.setText(String.valueOf(user.getFollows()));
        followerCount.setText(String.valueOf(user.getFollowedBy()));
    }

    @OnClick(R.id.personal_icon)
    public void clickPersonalIcon() {
        openPersonalInfo();
    }

    @OnClick(R.id.personal_name)
    public void clickPersonalName() {
        openPersonalInfo();
    }

    @OnClick(R.id.personal_info_des)
    public void clickPersonalInfoDes() {
        openPersonalInfo();
    }

    private void openPersonalInfo() {
        ActivityLauncher.startActivity(getActivity(), PersonalBaseInfoActivity.class);
    }

    @OnClick(R.id.activity_personal_account_exit)
    public void logout() {
        // Local account data is cleared through both helpers before the login flow is started.
        AccountHelper.logout(getActivity());
        LoginUserUtil.logout(getActivity());
        LoginUserUtil.loginAndStart((Activity) getActivity(), (Intent) null);
    }

    @OnClick(R.id.activity_personal_account_follow)
    public void clickFollow() {
        ActivityLauncher.startActivity(getActivity(), FollowsActivity.class);
    }

    @OnClick(R.id.activity_personal_account_fans)
    public void clickFans() {
        ActivityLauncher.startActivity(getActivity(), FollowersActivity.class);
    }

    @OnClick(R.id.activity_personal_account_setting)
    public void clickSetting() {
        ActivityLauncher.startActivity(getActivity(), SettingActivity.class);
    }

    @OnClick(R.id.activity_personal_account_about)
    public void clickAbout() {
        ActivityLauncher.startActivity(getActivity(), AboutActivity.class);
    }

    @OnClick(R.id.activity_personal_account_questions)
    public void qalist() {
        ActivityLauncher.startActivity(getActivity(), FeedbackActivity.class);
    }

    @OnClick(R.id.activity_personal_account_live)
    public void myLive() {
        // The live list opens only when AccountHelper has a non-empty user id; otherwise the click
        // does nothing.
        if (!TextUtils.isEmpty(AccountHelper.getUserId(getActivity()))) {
            ActivityLauncher.startActivity(getActivity(), MyLivingActivity.class);
        }
    }
}
