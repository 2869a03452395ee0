/*
 * Shows one user's profile: a header with avatar, nickname, description, total live time, rank and
 * follow counts, above a three-page pager of live, follows and followers child fragments.
 * onViewCreated binds views, picks the user, registers a receiver and a connectivity listener,
 * builds the tab fragments before setting the adapter, then renders through updateView. Follow,
 * unfollow, block and unblock run as server requests whose success handlers update the shared
 * user, redraw the button and broadcast FOLLOW_ACTION. Registered instances, this one included,
 * adjust their counts from that broadcast.
 */
package com.ralreren.camera.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api.LiveCountRequest;
import com.ralreren.camera.api.UserFollowRequest;
import com.ralreren.camera.api.UserRequest;
import com.ralreren.camera.api.UserUnfollowRequest;
import com.ralreren.camera.api.UnblockUserRequest;
import com.ralreren.camera.api.BlockUserRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.ble.ConnectivityListener;
import com.ralreren.camera.ble.ConnectivityMonitor;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.WifiUtils;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.utils.UITools;
import com.squareup.picasso.Picasso;

public class PersonalUserInfoFragment extends Fragment implements ConnectivityListener {
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_USER_ID = "userId";
    /**
     * These indexes serve three roles at once: pager positions, slots in tabFragments and slots in
     * tabTitles. They must stay 0, 1 and 2 in this order.
     */
    public static final int TAB_LIVE = 0;
    public static final int TAB_FOLLOW = 1;
    public static final int TAB_FANS = 2;
    public static final String EXTRA_USER_KEY = "user_key";
    /**
     * Broadcast action sent after a follow, unfollow, block or unblock succeeds. EXTRA_USER
     * carries the affected user. EXTRA_FOLLOW_WAY, when present, carries FOLLOW_ADD_VALUE or
     * FOLLOW_DELETE_VALUE, which decide whether receivers raise or lower a count.
     */
    public static final String FOLLOW_ACTION = "ACTION_FOLLOW";
    public static final String EXTRA_FOLLOW_WAY = "follow_way";
    public static final String FOLLOW_ADD_VALUE = "follow_add";
    public static final String FOLLOW_DELETE_VALUE = "follow_delete";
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
    @Bind(R.id.user_info_defriend)
    ImageView blockView;
    @Bind(R.id.ll_live)
    LinearLayout ll_live;
    @Bind(R.id.ll_follow)
    LinearLayout ll_follow;
    @Bind(R.id.ll_fans)
    LinearLayout ll_fans;
    @Bind(R.id.tv_user_info_live_num)
    TextView tv_user_info_live_num;
    @Bind(R.id.user_info_follow_num)
    TextView user_info_follow_num;
    @Bind(R.id.user_info_fans_num)
    TextView user_info_fans_num;

    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Bind(R.id.iv_to_black)
    ImageView iv_to_black;

    @Bind(R.id.rl_title)
    RelativeLayout rl_title;

    @Bind(R.id.iv_settings)
    ImageView settings;

    @Bind(R.id.totaltime)
    TextView totalTime;

    @Bind(R.id.rank)
    TextView rank;

    @Bind(R.id.is_verified)
    ImageView is_verified;

    @Bind(R.id.rl_layout_block_user)
    RelativeLayout rl_layout_block_user;

    @Bind(R.id.fl_content)
    FrameLayout fl_content;

    /**
     * The profile on screen. It is set in onViewCreated and replaced when fresh data arrives.
     * updateView and the click handlers dereference it, so it must be set before any of them run.
     */
    User user;
    /**
     * Filled by initTabFragments at the TAB_ indexes and returned unchanged by
     * BodyPagerAdapter.getItem.
     */
    Fragment[] tabFragments = new Fragment[3];
    /**
     * Its length, 3, is the page count the adapter reports.
     */
    int[] tabTitles = new int[]{R.string.user_info_live_str, R.string.user_info_follow_str, R.string.user_info_fans_str};
    private Context context;
    private PopupWindow blockPopup;
    private BlockConfirmDialog confirmDialog;
    private View divider;
    /**
     * Set only after a block succeeds, and cleared by updateFollowState the first time it sees the
     * blocked state. The banner therefore slides in once per block, and later redraws show it
     * without animation.
     */
    private boolean blockAnimationPending = false;
    private View placeholderView;

    /**
     * Receives the new blocked flag after blockUser or unblockUser succeeds. One listener is kept
     * at a time, and a null one is skipped.
     */
    public interface BlockChangedListener{
        void onBlockStateChanged(boolean blocked);
    }
    BlockChangedListener blockChangedListener;

    public void setOnBlockChangedListener(BlockChangedListener listener){
        blockChangedListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the receiver and the request callbacks can read the account id and send
        // broadcasts through it.
        this.context=context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments bundle is required here, though the user it carries may be absent.
        user = getArguments().getParcelable(EXTRA_USER_KEY);
        ButterKnife.bind(this, view);
        User user1 = AccountHelper.getUser(getActivity());
        // With no user passed, or with a passed user whose id matches the signed-in account, the
        // locally stored account user is shown instead. One's own profile therefore renders from
        // AccountHelper's copy.
        if (user == null || user.getId().equals(user1.getId())) {
            user = user1;
        }
        registerReceivers();
        // initTabFragments must run before the adapter is set, because getItem reads tabFragments
        // and would return null for unfilled slots.
        initTabFragments();
        BodyPagerAdapter pagerAdapter = new BodyPagerAdapter(getChildFragmentManager());
        bodyViewPager.setAdapter(pagerAdapter);
        updateView();
        // Sets the banner from the current connectivity once; later changes arrive through
        // onConnectivityChanged.
        showNoNetworkItem(WifiUtils.isAnyNetworkConnected(getContext()));
    }

    /**
     * The offline banner that showNoNetworkItem toggles.
     */
    @Bind(R.id.no_network_item_personal)
    View noIntenetItem;

    /**
     * Registers on the activity and with ConnectivityMonitor. The two are undone at different
     * times: the connectivity listener in onDestroyView and the receiver in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.ralreren.camera.ACTION_USERINFO_CHANGED");
        filter.addAction(FOLLOW_ACTION);
        getActivity().registerReceiver(userChangeReceiver,filter);
        ConnectivityMonitor.getInstance(getContext()).addListener(this);
    }

    /**
     * Handles two broadcasts. The user-info-changed action rerenders the header and reloads the
     * live count. FOLLOW_ACTION adjusts one of the two counts locally, without a server round
     * trip.
     */
    private final BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if ("com.ralreren.camera.ACTION_USERINFO_CHANGED".equals(intentAction)){
                // When this fragment shows the signed-in account, the stored account user replaces
                // the current object before rerendering, so edits to one's own profile appear
                // here.
                if (user!=null && user.getId().equals(AccountHelper.getUserId(PersonalUserInfoFragment.this.context))) {
                    user = AccountHelper.getUser(getActivity());
                    userIcon.setImageResource(R.drawable.ic_person_icon_default);
                    updateView();
                    loadLiveCount();
                }else{
                    userIcon.setImageResource(R.drawable.ic_person_icon_default);
                    updateView();
                    loadLiveCount();
                }
            }else if (FOLLOW_ACTION.equals(intentAction)){
                // The user whose follow or block state changed; it may be missing from the intent.
                User goalUser = intent.getParcelableExtra(EXTRA_USER);
                // On one's own profile, every follow change broadcast anywhere in the app moves
                // the follows count. Example: follows at 5 with FOLLOW_ADD_VALUE gives 6;
                // FOLLOW_DELETE_VALUE with 1 or 0 gives 0, so the count never drops below zero. An
                // intent with no follow way leaves the count unchanged.
                if (user!=null && user.getId().equals(AccountHelper.getUserId(PersonalUserInfoFragment.this.context))) {
                    String followValue = intent.getStringExtra(EXTRA_FOLLOW_WAY);
                    long tempFollows = user.getFollows();
                    if (FOLLOW_ADD_VALUE.equals(followValue)) {
                        user.setFollows(tempFollows + 1);
                        user_info_follow_num.setText(String.valueOf(tempFollows + 1));
                    } else if (FOLLOW_DELETE_VALUE.equals(followValue)) {
                        if (tempFollows <= 1) {
                            user.setFollows(0);
                            user_info_follow_num.setText(String.valueOf(0));
                        } else {
                            user.setFollows(tempFollows - 1);
                            user_info_follow_num.setText(String.valueOf(tempFollows - 1));
                        }

                    }

                }else if (user!=null && goalUser!=null && goalUser.getId().equals(user.getId())){
                    // Reached on another user's profile when the broadcast concerns that user, so
                    // the followers count moves instead, clamped the same way (1 with
                    // FOLLOW_DELETE_VALUE gives 0). This fragment's own follow broadcasts land
                    // here too, which is how the fans number rises after tapping follow.
                    String followValue = intent.getStringExtra(EXTRA_FOLLOW_WAY);
                    long tempFollow=user.getFollowedBy();
                    if (FOLLOW_ADD_VALUE.equals(followValue)){
                        user.setFollowedBy(tempFollow + 1);
                        user_info_fans_num.setText(String.valueOf(tempFollow+1));
                    }else if (FOLLOW_DELETE_VALUE.equals(followValue)){
                        if (tempFollow>1){
                            user.setFollowedBy(tempFollow-1);
                            user_info_fans_num.setText(String.valueOf(tempFollow -1));
                        }else {
                            user.setFollowedBy(0);
                            user_info_fans_num.setText(String.valueOf(0));
                        }

                    }
                }
                // Runs for every FOLLOW_ACTION, even one that changed no count, and rewrites both
                // counts from user, matching the text set just above.
                updateView();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        loadLiveCount();
        // On one's own profile this asks AccountHelper to refresh the stored account; on any other
        // profile it fetches that user by id.
        if (user!=null && AccountHelper.getUserId(context).equals(user.getId())) {
           AccountHelper.refreshUser(getActivity());
        }else if(user!=null && !AccountHelper.getUserId(context).equals(user.getId())){
            updateOtherUserInfo();
        }
    }

    private void updateOtherUserInfo() {
        new UserRequest(user.getId()).setListener(new BaseResponseListener<User>() {
            @Override
            protected void onData(User data) {
                handleUserInfo(data);
            }

            protected void handleUserInfo(User data) {
                Log.i("appLog","===updateOtherUserInfo data = " +data);
                // The fetched object's followed and blocked flags are overwritten with the ones
                // already held. A refresh therefore updates header data but never the follow
                // button state.
                data.setFollowed(user.isFollowed());
                data.setBlocked(user.isBlocked());
                user = data;
                updateView();
            }
        }).execute();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_user_info, container, false);
    }

    /**
     * 更新用户信息界面
     */
    private void updateView() {
        // Rerenders the whole header from user and may be called any number of times. Each call
        // replaces the pager's single page listener and resets the tab highlight from the current
        // page.
        titleSlidView.setTitlesCount(3);
        titleSlidView.setIndicatorByViewWidth(R.drawable.personal_tab_indicator_line);
        // Loads remote avatars through Picasso, resized to the icon dimension and cropped to a
        // circle, with the default icon as placeholder and error image. The tag groups the
        // requests under this fragment. An empty URL sets the default icon directly.
        if (!TextUtils.isEmpty(user.getHeadImageUrl())) {
            Picasso.with(getActivity())
                    .load(user.getHeadImageUrl())
                    .placeholder(R.drawable.ic_v2_default_icon)
                    .error(R.drawable.ic_v2_default_icon)
                    .resizeDimen(R.dimen.user_info_icon_width_and_height, R.dimen.user_info_icon_width_and_height)
                    .transform(new CircleTransform())
                    .centerCrop()
                    .tag(this).into(userIcon);
        } else {
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_v2_default_icon));
        }
        // Total live time is held in seconds and converted to milliseconds; the long literal keeps
        // the product in long arithmetic. Example: 5400 s becomes 5,400,000 ms, shown as 1 hour
        // and 30 minutes. An empty result falls back to 0 hours and 0 minutes.
        String userLiveTime = formatLiveTime(user.getTotalLiveTime() * 1000L);
        totalTime.setText(!TextUtils.isEmpty(userLiveTime) ? userLiveTime : GeneCamera.getInstance().getString(R.string.user_live_time_count,0,0));
        // A missing rank shows as 0.
        rank.setText(user.getRank() == null ? "0" : user.getRank());
        userName.setText(user.getNickName());
        // INVISIBLE rather than GONE keeps the description's space reserved, so the layout does
        // not shift when text arrives.
        if (TextUtils.isEmpty(user.getDesc())) {
            userDes.setVisibility(View.INVISIBLE);
        } else {
            userDes.setVisibility(View.VISIBLE);
            userDes.setText(PersonalAccountActivity.wrapText(user.getDesc()));
        }
        // One's own profile hides the follow and block controls and shows exactly one of back or
        // settings, chosen by showBackButton. Any other profile shows follow, back and block, and
        // hides settings. If the comparison throws, the catch falls back to the other-profile
        // layout.
        try{
            if (user.getId().equals(AccountHelper.getUserId(getActivity()))) {
                blockView.setVisibility(View.GONE);
                iv_back.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
                iv_to_black.setVisibility(View.GONE);

                settings.setVisibility(showBackButton ? View.GONE : View.VISIBLE);
            } else {
                blockView.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                iv_to_black.setVisibility(View.VISIBLE);
                settings.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e("PersonalUserInfoFragmen","updateView: "+e.toString());
            blockView.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            iv_to_black.setVisibility(View.VISIBLE);
            settings.setVisibility(View.GONE);
        }
        updateFollowState();

        // Makes the title indicator follow the drag and keeps the three tab containers' selected
        // states matching the settled page.
        bodyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titleSlidView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_LIVE:
                        ll_live.setSelected(true);
                        ll_follow.setSelected(false);
                        ll_fans.setSelected(false);
                        break;

                    case TAB_FOLLOW:
                        ll_live.setSelected(false);
                        ll_follow.setSelected(true);
                        ll_fans.setSelected(false);
                        break;

                    case TAB_FANS:
                        ll_live.setSelected(false);
                        ll_follow.setSelected(false);
                        ll_fans.setSelected(true);
                        break;
                }
            }
        });
        // Applies the same selection mapping once for the page already shown, since the listener
        // fires only on later page changes.
        int currentTab = bodyViewPager.getCurrentItem();
        switch (currentTab) {
            case TAB_LIVE:
                ll_live.setSelected(true);
                ll_follow.setSelected(false);
                ll_fans.setSelected(false);
                break;

            case TAB_FOLLOW:
                ll_live.setSelected(false);
                ll_follow.setSelected(true);
                ll_fans.setSelected(false);
                break;

            case TAB_FANS:
                ll_live.setSelected(false);
                ll_follow.setSelected(false);
                ll_fans.setSelected(true);
                break;
        }
        user_info_follow_num.setText(String.valueOf(user.getFollows()));
        user_info_fans_num.setText(String.valueOf(user.getFollowedBy()));
    }


    /**
     * Does nothing without a user. Otherwise it asks the server for that user's live count and
     * lets the shared callback write the result.
     */
    private void loadLiveCount(){
        if (user!=null){
            LiveCountRequest request = new LiveCountRequest(user.getId());
            request.setListener(liveCountCallback);
            request.execute();
        }
    }

    private BaseResponseListener<String> liveCountCallback=new BaseResponseListener<String>() {
        @Override
        protected void onData(String data) {
            handleLiveCount(data);
        }

        protected void handleLiveCount(String data) {
            Log.i("appLog","===getLiveCount data = " +data);
            // The server string is shown as received, with no parsing or formatting.
            tv_user_info_live_num.setText(data);
        }
    };
    /**
     * Splits milliseconds into whole hours and leftover whole minutes, drops seconds, and formats
     * them with the live-time string. Example: 3,725,000 ms is 1 h 2 min 5 s, giving hours 1 and
     * minutes 2. Anything under one minute gives 0 and 0. The two checks only skip divisions whose
     * result would be zero.
     */
    public static String formatLiveTime(long millis){
        int hours = 0;
        int minutes = 0;

        if(millis >= 1000 * 60 * 60){
            hours = (int) (millis / (1000 * 60 * 60));
        }

        if(millis % (1000 * 60 * 60) >= 1000 * 60){
            minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        }

        return GeneCamera.getInstance().getString(R.string.user_live_time_count,hours,minutes);
    }

    /**
     * All three child fragments share one Bundle holding the user id and the avatar URL. isOwn is
     * set to "1" only on one's own profile.
     */
    private void initTabFragments() {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_USER_ID, user.getId());
        arguments.putString("headUrl",user.getHeadImageUrl());
        if (user!=null && user.getId().equals(AccountHelper.getUserId(getContext()))){
            arguments.putString("isOwn","1");
        }
        UserLiveFragment liveFragment = new UserLiveFragment();
        liveFragment.setArguments(arguments);
        tabFragments[TAB_LIVE] = liveFragment;
        UserFollowsFragment followsFragment = new UserFollowsFragment();
        followsFragment.setArguments(arguments);
        tabFragments[TAB_FOLLOW] = followsFragment;
        UserFollowersFragment followersFragment = new UserFollowersFragment();
        followersFragment.setArguments(arguments);
        tabFragments[TAB_FANS] = followersFragment;
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.ll_live)
    public void clickLiveTab() {
        // Changing the page fires the page listener, which moves the highlight to this tab.
        bodyViewPager.setCurrentItem(TAB_LIVE);
    }

    @OnClick(R.id.ll_follow)
    public void clickFollowTab() {
        bodyViewPager.setCurrentItem(TAB_FOLLOW);
    }

    @OnClick(R.id.ll_fans)
    public void clickFansTab() {
        bodyViewPager.setCurrentItem(TAB_FANS);
    }

    @OnClick(R.id.iv_settings)
    public void clickSettings() {
        ActivityLauncher.startActivity(getActivity(), SettingActivity.class);
    }

    @Override
    public void onConnectivityChanged(boolean available) {
        showNoNetworkItem(available);
    }

    /**
     * false shows the banner; true hides it as INVISIBLE, so its space stays reserved.
     */
    public void showNoNetworkItem(boolean available){
        if (!available){
            noIntenetItem.setVisibility(View.VISIBLE);
        }else{
            noIntenetItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Serves the prebuilt fragments by position 0 to 2, and takes page titles from the tabTitles
     * resources.
     */
    class BodyPagerAdapter extends FragmentPagerAdapter {
        public BodyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(tabTitles[position]);
        }
    }
    /**
     * Read only inside updateView on one's own profile. Set it before the view is created for it
     * to apply on first render; later changes take effect on the next updateView.
     */
    private boolean showBackButton = false;

    public void setShowBackButton(boolean show){
        showBackButton = show;
    }

    /**
     * Opens the block popup rather than blocking directly.
     */
    @OnClick(R.id.iv_to_black)
    public void deFriend(){
        showBlockPopup();
    }
    /**
     * Handler for the follow button, blockView. Without a login token it prompts the user to log
     * in. For a blocked user it unblocks; otherwise it follows or unfollows according to the
     * current flag. Only the success handlers change state, so a failed request leaves the button
     * as it was.
     */
    @OnClick(R.id.user_info_defriend)
    public void follow(){
        String loginToken = AccountHelper.getToken(getActivity());
        if (loginToken == null || loginToken.equals("")) {
            LoginUserUtil.loginWithMessage(getActivity(), getActivity().getResources().getString(R.string.should_login_tip));
        } else {
            if (user.isBlocked()){
                new UnblockUserRequest(user.getId()).setListener(new BaseResponseListener<String>() {
                    @Override
                    protected void onData(String data) {
                        handleUnblockResult(data);
                    }

                    protected void handleUnblockResult(String data) {
                        // Only clears the flag and redraws the button. A block has already set the
                        // follow flag to false, so the next tap follows.
                        user.setBlocked(false);
                        updateFollowState();
                    }
                }).execute();
            }else {
                if (!user.isFollowed()) {
                    new UserFollowRequest(user.getId()).setListener(new BaseResponseListener<String>() {
                        @Override
                        protected void onData(String data) {
                            handleFollowResult(data);
                        }

                        protected void handleFollowResult(String data) {
                            user.setIsFollowed(true);
                            updateFollowState();
                            // The FOLLOW_ADD_VALUE broadcast lets other screens, and this
                            // fragment's own receiver, raise their counts.
                            Intent intent = new Intent(FOLLOW_ACTION);
                            intent.putExtra(EXTRA_USER, user);
                            intent.putExtra(EXTRA_FOLLOW_WAY, FOLLOW_ADD_VALUE);
                            context.sendBroadcast(intent);
                        }

                        @Override
                        protected void showError(Meta meta) {
                            super.showError(meta);
                            // On top of the base error handling, one specific server code shows an
                            // extra explanatory toast.
                            if (meta.getCode() == 114){
                                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.follow_error_blocked),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).execute();
                } else {
                    new UserUnfollowRequest(user.getId()).setListener(new BaseResponseListener<String>() {
                        @Override
                        protected void onData(String data) {
                            handleUnfollowResult(data);
                        }

                        protected void handleUnfollowResult(String data) {
                            user.setIsFollowed(false);
                            updateFollowState();
                            Intent intent = new Intent(FOLLOW_ACTION);
                            intent.putExtra(EXTRA_USER, user);
                            intent.putExtra(EXTRA_FOLLOW_WAY, FOLLOW_DELETE_VALUE);
                            context.sendBroadcast(intent);
                        }
                    }).execute();
                }
            }
        }
    }

    /**
     * Hides the banner first on every call and shows it again only while blocked. The block icon
     * is set last and overrides the follow or unfollow icon, so a blocked user shows the block
     * icon.
     */
    private void updateFollowState() {
        rl_layout_block_user.setVisibility(View.INVISIBLE);
        if (user.isFollowed()){
            blockView.setImageResource(R.drawable.ic_v2_home_follow);
        }else{
            blockView.setImageResource(R.drawable.ic_v2_home_unfollow);
        }
        if (user.isBlocked()) {
            // Right after a block the banner slides in once; on other redraws while blocked it is
            // simply made visible.
            if (blockAnimationPending) {
                playBlockAnimation();
                blockAnimationPending = false;
            } else {
                rl_layout_block_user.setVisibility(View.VISIBLE);
            }
            blockView.setImageResource(R.drawable.ic_v4_block);

        }

    }

    /**
     * Slides the banner in, holds it for 3000 ms, then slides it out. setFillAfter keeps each
     * animation's end position, so the banner stays out of view after leaving. The Handler posts
     * to the calling thread's looper.
     */
    private void playBlockAnimation() {
        final Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.in_toptobottom);
        final Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.out_bottomtotop);
        in.setFillAfter(true);
        out.setFillAfter(true);
        rl_layout_block_user.startAnimation(in);
        //出现后占留3秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_layout_block_user.startAnimation(out);
            }
        },3000);
    }


    /**
     * Builds a new popup on each call, screen-wide and as tall as the screen minus the status bar.
     * It is placed so its bottom edge sits at the top of fl_content. The title and divider are
     * shown only when the popup offers to block.
     */
    void showBlockPopup(){
        UITools.hideSoftkeyboard(getActivity());
        final View popView = View.inflate(getActivity(), R.layout.popup_block_other, null);
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        blockPopup = new PopupWindow(popView);
        // 设置宽度
        blockPopup.setWidth(UITools.getScreenWidth(getActivity()));
        // 设置高度
        blockPopup.setHeight(UITools.getScreenHeight(getActivity()) - StatusBarUtil.getStatusBarHeight(getActivity()));
        blockPopup.setOutsideTouchable(true);
        blockPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        blockPopup.setBackgroundDrawable(getResources().getDrawable(R.color.home_item_text_bg));
        int[] location = new int[2];
        fl_content.getLocationInWindow(location);
        blockPopup.showAtLocation(fl_content, Gravity.NO_GRAVITY, location[0], location[1] -blockPopup.getHeight());

        divider = popView.findViewById(R.id.vw_line);
        if (user.isBlocked()) {
            popView.findViewById(R.id.tv_block_pop_title).setVisibility(View.GONE);
            ((TextView)popView.findViewById(R.id.tv_block_user_pop)).setText(R.string.unblock_user_pop);
            divider.setVisibility(View.GONE);
        } else {
            popView.findViewById(R.id.tv_block_pop_title).setVisibility(View.VISIBLE);
            ((TextView)popView.findViewById(R.id.tv_block_user_pop)).setText(R.string.block_user_pop);
            divider.setVisibility(View.VISIBLE);
        }

        // The action item rechecks login at tap time, then unblocks or blocks based on the flag
        // read at that moment. The popup closes in every case, before the request finishes.
        popView.findViewById(R.id.tv_block_user_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginToken = AccountHelper.getToken(getActivity());
                if (loginToken == null || loginToken.equals("")) {
                    LoginUserUtil.loginWithMessage(getActivity(), getActivity().getResources().getString(R.string.should_login_tip));
                    blockPopup.dismiss();
                } else {
                    if (user.isBlocked()) {
                        unblockUser();
                    } else {
                        blockUser();
                    }
                    blockPopup.dismiss();
                }

            }
        });

        popView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockPopup.dismiss();
            }
        });
        // Every touch on the popup's own view is consumed. A press below the title's top edge
        // closes the popup, while presses above it do nothing.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = popView.findViewById(R.id.tv_block_pop_title).getTop();
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY()>y) {
                    blockPopup.dismiss();
                    return  true;
                } else {
                    return  true;
                }
            }
        });

    }

    private void showBlockConfirm(){
        confirmDialog = new BlockConfirmDialog();
        confirmDialog.setUnblock(true);
        confirmDialog.setListener(new BlockConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                unblockUser();
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show(getFragmentManager(), BlockConfirmDialog.class.getName());
    }

    /**
     * Unlike the unblock inside follow, this path also notifies blockChangedListener. It
     * broadcasts FOLLOW_ACTION without a follow way, so receivers rerender but change no count. A
     * failure adds an operation_failure toast.
     */
    private void unblockUser() {
        new UnblockUserRequest(user.getId()).setListener(new LoadingResponseListener<String>(getActivity()) {
            @Override
            protected void onData(String data) {
                handleUnblockSuccess(data);
            }

            protected void handleUnblockSuccess(String data) {
                user.setBlocked(false);
                updateFollowState();
                if (blockChangedListener!=null){
                    blockChangedListener.onBlockStateChanged(user.isBlocked());
                }
                Intent intent = new Intent(FOLLOW_ACTION);
                intent.putExtra(EXTRA_USER, user);
                getActivity().sendBroadcast(intent);
            }

            @Override
            protected void showError(Meta data) {
                super.showError(data);
                Toast.makeText(getActivity(),R.string.operation_failure,Toast.LENGTH_SHORT).show();
            }
        }).execute();

    }

    /**
     * On success the user is marked unfollowed and blocked, and the one-time banner animation is
     * armed before redrawing. A FOLLOW_DELETE_VALUE broadcast then lets receivers, this fragment
     * included, lower the viewed user's followers count, never below 0.
     */
    private void blockUser() {
        new BlockUserRequest(user.getId()).setListener(new BaseResponseListener<String>() {
            @Override
            protected void onData(String data) {
                handleBlockSuccess(data);
            }

            protected void handleBlockSuccess(String data) {
                user.setIsFollowed(false);
                user.setBlocked(true);
                blockAnimationPending = true;
                updateFollowState();
                if (blockChangedListener!=null){
                    blockChangedListener.onBlockStateChanged(user.isBlocked());
                }
                Intent intent = new Intent(FOLLOW_ACTION);
                intent.putExtra(EXTRA_USER, user);
                intent.putExtra(EXTRA_FOLLOW_WAY, FOLLOW_DELETE_VALUE);
                context.sendBroadcast(intent);
            }

            @Override
            protected void showError(Meta data) {
                super.showError(data);
                Toast.makeText(getActivity(),R.string.user_info_defriend_failed,Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    private void showDefriendConfirm(){
        final BlockConfirmDialog dialog = new BlockConfirmDialog();
        dialog.setListener(new BlockConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                blockUser();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), BlockConfirmDialog.class.getName());
    }

    @Override
    public void onDestroyView() {
        // The connectivity listener is removed together with the view, because showNoNetworkItem
        // touches a bound view.
        ConnectivityMonitor.getInstance(getContext()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver is not registered, so such a failure is only
        // printed.
        try {
            getActivity().unregisterReceiver(userChangeReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
