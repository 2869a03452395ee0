package com.ralreren.camera.ui.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.api.BlockUserRequest;
import com.ralreren.camera.api.UnblockUserRequest;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

/**
 * Shows a user's profile as a dialog and lets the viewer block or unblock that user. The
 * seven-argument constructor stores the profile data and block state. When the instance was built
 * without it, onCreate restores that data from the arguments. onCreateView inflates the shared
 * profile layout, and onViewCreated binds the views and runs setupViews, which fills the header,
 * picks the block icon and builds the three-page pager. The blocked flag is the state the block
 * button reads: a successful unblock or block request flips it, swaps the icon and reports the new
 * value to the registered OnBlockChangedListener.
 */
public class PersonalUserInfoDialogFragment extends DialogFragment {

    public static final String USER_ID_EXTRA = "userId";
    /**
     * Argument keys for the saved display data; they differ from the extra keys the activity
     * reads.
     */
    private static final String HEAD_URL_ARG = "userHeadUrl";
    private static final String NICKNAME_ARG = "userNickname";
    private static final String DESCRIPTION_ARG = "userDescription";
    private static final String BLOCKED_ARG = "blocked";
    /**
     * Page indexes matching the slot order in fragments and tabTitleIds.
     */
    public static final int TAB_LIVE = 0;
    public static final int TAB_FOLLOW = 1;
    public static final int TAB_FANS = 2;

    private View rootView;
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
     * Shows the block icon when the user is not blocked and the unblock icon when blocked;
     * setupViews hides it when the shown id is the current user's own.
     */
    @Bind(R.id.user_info_defriend)
    ImageView blockView;
    Fragment[] fragments = new Fragment[3];
    int[] tabTitleIds = new int[]{R.string.user_info_live_str,R.string.user_info_follow_str
            , R.string.user_info_fans_str};

    /**
     * These are set by the seven-argument constructor, which must be used before the dialog
     * is shown, and restored in onCreate when the system recreates the dialog.
     */
    Context context;
    FragmentManager fragmentManager;
    String userId, userHeadUrl, userNickname, userDescription;
    /**
     * True when the viewed user is currently blocked; only the success callbacks of the two
     * requests change it.
     */
    private boolean blocked;
    /**
     * Can stay null; both success paths check for null before calling it.
     */
    OnBlockChangedListener blockChangedListener;

    public void setOnBlockChangedListener(OnBlockChangedListener blockChangedListener) {
        this.blockChangedListener = blockChangedListener;
    }

    /**
     * Receives the new blocked value after each successful request: true after a block, false
     * after an unblock.
     */
    public interface OnBlockChangedListener {
        void onBlockChanged(boolean block);
    }

    /**
     * The system uses this constructor when recreating the fragment, so the fields start null and
     * onCreate fills them from the arguments.
     */
    public PersonalUserInfoDialogFragment() {
        super();
    }

    /**
     * Display data is kept in fields and copied into the arguments so it survives recreation. The
     * annotation silences the lint check that expects fragments to be built through the
     * no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public PersonalUserInfoDialogFragment(Context context, FragmentManager fragmentManager, String userId, String userHeadUrl, String userName, String userDes, boolean blocked) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.userId = userId;
        this.userHeadUrl = userHeadUrl;
        this.userNickname = userName;
        this.userDescription = userDes;
        this.blocked = blocked;
        // The same five values go into the arguments under the keys above. The saved blocked value
        // stays the construction-time one, because the success callbacks change only the field.
        Bundle args = new Bundle();
        args.putString(USER_ID_EXTRA, userId);
        args.putString(HEAD_URL_ARG, userHeadUrl);
        args.putString(NICKNAME_ARG, userName);
        args.putString(DESCRIPTION_ARG, userDes);
        args.putBoolean(BLOCKED_ARG, blocked);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation no context was passed in, so the host activity serves Picasso, the
        // dialogs and the own-id check.
        if (context == null) {
            context = getActivity();
        }
        Bundle args = getArguments();
        // A null userId marks an instance the constructor did not fill, while a constructed one
        // keeps its fields. For example, after a rotation the new instance has a null userId, so
        // all five values, blocked included, come from the arguments.
        if (userId == null && args != null) {
            userId = args.getString(USER_ID_EXTRA);
            userHeadUrl = args.getString(HEAD_URL_ARG);
            userNickname = args.getString(NICKNAME_ARG);
            userDescription = args.getString(DESCRIPTION_ARG);
            blocked = args.getBoolean(BLOCKED_ARG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the default dialog; its content comes from onCreateView.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen here, once the root view exists, because setupViews reads the
        // bound fields.
        ButterKnife.bind(this, view);
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity's layout, so the binder finds the same ids.
        rootView = inflater.inflate(R.layout.activity_personal_user_info, container);
        return rootView;
    }

    private void setupViews() {
        titleSlidView.setTitlesCount(3);
        if (!TextUtils.isEmpty(userHeadUrl)) {
            Picasso.with(context)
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
        if (TextUtils.isEmpty(userDescription)) {
            userDes.setVisibility(View.GONE);
        } else {
            userDes.setVisibility(View.VISIBLE);
            userDes.setText(PersonalAccountActivity.wrapText(userDescription));
        }
        // No block button on the current user's own profile
        if (userId.equals(AccountHelper.getUserId(context))) {
            blockView.setVisibility(View.GONE);
        } else {
            blockView.setVisibility(View.VISIBLE);
        }
        // For example, blocked true shows ic_user_unblock, which offers the opposite action.
        blockView.setImageResource(blocked ? R.drawable.ic_user_unblock : R.drawable.ic_user_block);
        createFragments();
        // The pages are nested in this fragment, so the child fragment manager owns them rather
        // than the activity's manager.
        UserInfoPagerAdapter pagerAdapter = new UserInfoPagerAdapter(getChildFragmentManager());
        bodyViewPager.setAdapter(pagerAdapter);
        bodyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the page and the fraction so the title indicator slides with the pager.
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
        // One Bundle is shared by all three page fragments and holds only the user id.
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


    class UserInfoPagerAdapter extends FragmentPagerAdapter {

        public UserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions run from 0 to 2, because getCount returns the length of tabTitleIds.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(tabTitleIds[position]);
        }
    }

    @OnClick(R.id.user_info_live)
    public void clickLiveTab() {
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

    // Unblocks right away when blocked, otherwise asks before blocking
    @OnClick(R.id.user_info_defriend)
    public void deFriend() {
        if (blocked) {
            // No confirmation is asked here; the request goes out as soon as the view is tapped.
            final UnblockUserRequest unblockUserRequest = new UnblockUserRequest(userId);
            unblockUserRequest.setListener(new LoadingResponseListener<String>(context) {
                @Override
                protected void onData(String s) {
                    onUnblockSuccess(s);
                }

                protected void onUnblockSuccess(String s) {
                    // The flag, the icon and the listener change only after the server reports
                    // success, so a failed request leaves the button as it was.
                    blocked = false;
                    blockView.setImageResource(R.drawable.ic_user_block);
                    if (blockChangedListener != null) {
                        blockChangedListener.onBlockChanged(blocked);
                    }
                }

                @Override
                protected void showError(Meta meta) {
                    super.showError(meta);
                    // After the base error handling, the failure toast shows a fixed literal
                    // rather than a string resource.
                    Toast.makeText(PersonalUserInfoDialogFragment.this.context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } else {
            showDefriendConfirm();
        }
    }

    /**
     * Reached only when the user is not blocked.
     */
    private void showDefriendConfirm() {
        // Confirmation dialog; its button callback sends the block request
        new MaterialDialog.Builder(context)
                .title(R.string.user_info_defriend_dia_title)
                .content(R.string.user_info_defriend_dia_content)
                .negativeText(R.string.user_info_defriend_dia_negative)
                .positiveText(R.string.user_info_defriend_dia_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button sends the request; nothing here acts on the
                        // negative button.
                        BlockUserRequest blockUserRequest = new BlockUserRequest(userId);
                        blockUserRequest.setListener(new LoadingResponseListener<String>(context) {
                            @Override
                            protected void onData(String s) {
                                onBlockSuccess(s);
                            }

                            protected void onBlockSuccess(String s) {
                                // Mirrors the unblock path: the flag becomes true, the icon
                                // switches to unblock and the listener is told true.
                                blocked = true;
                                blockView.setImageResource(R.drawable.ic_user_unblock);
                                if (blockChangedListener != null) {
                                    blockChangedListener.onBlockChanged(blocked);
                                }
                            }

                            @Override
                            protected void showError(Meta meta) {
                                super.showError(meta);
                                // The failure toast follows the base error handling, and blocked
                                // stays false.
                                Toast.makeText(PersonalUserInfoDialogFragment.this.context, R.string.user_info_defriend_failed, Toast.LENGTH_SHORT).show();
                            }
                        }).execute();
                    }
                })
                .show();
    }

    @OnClick(R.id.user_info_close)
    public void close() {
        // Dismisses the dialog; the block listener is not called here.
        dismiss();
    }
}
