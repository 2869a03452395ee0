/*
 * Shows another user's profile full screen. The caller passes the user id and, optionally, an
 * avatar URL, nickname and description as intent extras; onCreate reads them, and setupViews fills
 * the header and builds a three-page pager. The pages are live, follows and followers fragments,
 * and each gets the same user id argument. Tapping a tab text moves the pager, and pager scrolling
 * drives the sliding title indicator. The defriend view asks for confirmation, then sends a block
 * request for that user and reports the outcome only with a toast.
 */
package com.ralreren.camera.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.api.BlockUserRequest;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

public class PersonalUserInfoActivity extends BaseActivity {

    /**
     * Extra key for the required user id; it is also the argument key handed to each page
     * fragment.
     */
    public static final String USER_ID_EXTRA = "userId";
    /**
     * Page indexes; they must match the slot order in fragments and tabTitleIds (0 live, 1
     * follows, 2 followers).
     */
    public static final int TAB_LIVE = 0;
    public static final int TAB_FOLLOW = 1;
    public static final int TAB_FANS = 2;

    @Bind(R.id.user_info_icon)
    ImageView userIcon;
    @Bind(R.id.user_info_name)
    TextView userName;
    @Bind(R.id.user_info_des)
    TextView userDes;
    @Bind(R.id.title_slid_view)
    TitleSlidView titleSlidView;
    @Bind(R.id.user_info_body)
    ViewPager bodyViewPager;
    @Bind(R.id.user_info_live)
    TextView liveTab;
    @Bind(R.id.user_info_follow)
    TextView followTab;
    @Bind(R.id.user_info_fans)
    TextView fansTab;
    /**
     * Slot i holds the fragment for page i. Its length must equal tabTitleIds' length, because the
     * adapter counts with one array and indexes the other.
     */
    Fragment[] fragments = new Fragment[3];
    int[] tabTitleIds = new int[]{R.string.user_info_live_str,R.string.user_info_follow_str
        ,R.string.user_info_fans_str};
    String userId, userHeadUrl, userNickname, userDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_user_info);
        Intent intent = getIntent();
        userId = intent.getStringExtra(USER_ID_EXTRA);
        // A null or empty id ends the activity. The return is needed because finish does not stop
        // onCreate, and setupViews would otherwise build pages for no user.
        if (TextUtils.isEmpty(userId)) {
            this.finish();
            return;
        }
        // These keys differ from the dialog fragment's argument keys, so callers of this activity
        // must use "userNameStr" and "userDesStr".
        userHeadUrl = intent.getStringExtra("userHeadUrl");
        userNickname = intent.getStringExtra("userNameStr");
        userDescription = intent.getStringExtra("userDesStr");
        setupViews();
    }

    private void setupViews() {
        // Three titles, one for each page built below.
        titleSlidView.setTitlesCount(3);
        // With no URL the icon keeps what the layout gives it. Otherwise Picasso shows the default
        // person icon while loading and the error drawable on failure, resizes the image to the
        // square icon size and crops it to a circle. It tags the request with this activity so
        // requests can be paused or cancelled by that tag.
        if (!TextUtils.isEmpty(userHeadUrl)) {
            Picasso.with(this)
                    .load(userHeadUrl)
                    .placeholder(R.drawable.ic_person_icon_default)
                    .error(R.drawable.ic_home_item_error)
                    .resizeDimen(R.dimen.user_info_icon_width_and_height, R.dimen.user_info_icon_width_and_height)
                    .transform(new CircleTransform())
                    .centerCrop()
                    .tag(this)
                    .into(userIcon);
        }
        userName.setText(userNickname);
        // An empty or null description hides the line with GONE so it takes no space; otherwise
        // the text passes through wrapText first.
        if (TextUtils.isEmpty(userDescription)) {
            userDes.setVisibility(View.GONE);
        } else {
            userDes.setVisibility(View.VISIBLE);
            userDes.setText(PersonalAccountActivity.wrapText(userDescription));
        }
        // The fragments must exist before the adapter is attached, because the pager can ask
        // getItem for the first pages as soon as it has an adapter.
        createFragments();
        UserInfoPagerAdapter pagerAdapter = new UserInfoPagerAdapter(getSupportFragmentManager());
        bodyViewPager.setAdapter(pagerAdapter);
        bodyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the page and the fraction along; for example, position 0 with offset 0.5
                // puts the indicator halfway between the live and follows titles.
                titleSlidView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void createFragments() {
        // One Bundle instance is shared by all three fragments and carries only the user id under
        // USER_ID_EXTRA.
        Bundle args = new Bundle();
        args.putString(USER_ID_EXTRA, userId);
        UserLiveFragment userLiveFragment = new UserLiveFragment();
        userLiveFragment.setArguments(args);
        fragments[0] = userLiveFragment;
        UserFollowsFragment userFollowsFragment = new UserFollowsFragment();
        userFollowsFragment.setArguments(args);
        fragments[1] = userFollowsFragment;
        UserFollowersFragment userFollowersFragment = new UserFollowersFragment();
        userFollowersFragment.setArguments(args);
        fragments[2] = userFollowersFragment;

    }


    /**
     * Serves the prebuilt fragments. FragmentPagerAdapter calls getItem only when the fragment
     * manager does not already hold that page, so after recreation the shown fragment may not be
     * the one in the array.
     */
    class UserInfoPagerAdapter extends FragmentPagerAdapter {

        public UserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For example, position 1 gives the text of user_info_follow_str.
            return getResources().getString(tabTitleIds[position]);
        }
    }

    @OnClick(R.id.user_info_live)
    public void clickLiveTab() {
        // Tab taps only move the pager; the indicator follows through onPageScrolled.
        bodyViewPager.setCurrentItem(TAB_LIVE);
    }

    @OnClick(R.id.user_info_follow)
    public void clickFollowTab() {
        bodyViewPager.setCurrentItem(TAB_FOLLOW);
    }

    @OnClick(R.id.user_info_fans)
    public void clickFansTab() {
        bodyViewPager.setCurrentItem(TAB_FANS);
    }

    @OnClick(R.id.user_info_defriend)
    public void deFriend() {
        // Confirmation dialog; its button callback sends the block request
        new MaterialDialog.Builder(PersonalUserInfoActivity.this)
                .title(R.string.user_info_defriend_dia_title)
                .content(R.string.user_info_defriend_dia_content)
                .negativeText(R.string.user_info_defriend_dia_negative)
                .positiveText(R.string.user_info_defriend_dia_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // This runs only after the positive button is pressed, using the id read
                        // in onCreate.
                        BlockUserRequest blockUserRequest = new BlockUserRequest(userId);
                        blockUserRequest.setListener(new LoadingResponseListener<String>(PersonalUserInfoActivity.this) {
                            @Override
                            protected void onData(String s) {
                                // On success only a toast appears; nothing on screen changes to
                                // mark the user as blocked.
                                onDefriendSuccess(s);
                            }

                            protected void onDefriendSuccess(String s) {
                                Toast.makeText(PersonalUserInfoActivity.this, R.string.user_info_defriend_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void showError(Meta meta) {
                                // The base error handling runs first, then the block-specific
                                // failure toast is added.
                                super.showError(meta);
                                Toast.makeText(PersonalUserInfoActivity.this, R.string.user_info_defriend_failed, Toast.LENGTH_SHORT).show();
                            }
                        }).execute();
                    }
                })
                .show();
    }

    @OnClick(R.id.user_info_close)
    public void close() {
        // Ends the activity and returns to whatever started it.
        finish();
    }
}
