/*
 * Hosts a PersonalUserInfoFragment in the ll_all container and passes it the user parcel from the
 * launching intent under the same "user_key". On first creation it builds the fragment, turns its
 * back button on and commits it. On recreation the fragment manager has already restored the
 * fragment, so only the back-button flag is set again.
 */
package com.ralreren.camera.ui.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class UserInfoActivity  extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set before the layout is inflated.
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.user_info_activity);
        if (savedInstanceState != null) {
            // The restored fragment keeps its arguments but not the back-button setting.
            ((PersonalUserInfoFragment) getSupportFragmentManager().findFragmentById(R.id.ll_all)).setShowBackButton(true);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PersonalUserInfoFragment personalUserInfoFragment = new PersonalUserInfoFragment();
        personalUserInfoFragment.setShowBackButton(true);
        // If the intent has no "user_key" extra this is null, and the fragment receives a null
        // user in its arguments.
        User mCurrentUserInfo=getIntent().getParcelableExtra("user_key");
        Bundle b=new Bundle();
        b.putParcelable("user_key",mCurrentUserInfo);
        personalUserInfoFragment.setArguments(b);

        // add is used because this path runs only without saved state, when the container holds no
        // restored fragment.
        ft.add(R.id.ll_all, personalUserInfoFragment);
        ft.commit();
    }
}
