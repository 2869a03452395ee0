/*
 * Acts as the guide's final page, offering login or registration through the login SDK; on success
 * it saves the user and moves to the main screen. Login reports back through a callback.
 * Registration reports back through onActivityResult, which the host activity forwards here while
 * this page is current. Both paths end in jumpToMain, which starts the main screen, records that
 * the guide finished, refreshes the user and closes the host activity with a fade.
 */
package com.ralreren.camera.ui.lead;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.activity.LetvRegisterActivity;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccessCallBack;

public class LeadPageLoginFragment extends BaseFragment {
  private View rootView;

  public static LeadPageLoginFragment newInstance() {
    Bundle args = new Bundle();
    LeadPageLoginFragment leadPageFragment = new LeadPageLoginFragment();
    leadPageFragment.setArguments(args);
    return leadPageFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_lead_login_page, null);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
  }

  @OnClick(R.id.lead_login_view)
  public void login() {
    LoginSdk loginSdk = new LoginSdk();
    // The callback acts only on the login-success state with a non-null user; any other outcome
    // leaves the page as it is.
    loginSdk.onlyLogin(getActivity(), false, true, new LoginSuccessCallBack() {
      @Override
      public void loginSuccessCallBack(LoginSuccessState statusInfo, LetvBaseBean baseBean) {
        if (statusInfo == LoginSuccessState.LOGINSUCCESS) {
          UserBean mUserBean = (UserBean) baseBean;

          if (mUserBean != null) {
            Log.v(LeadPageLoginFragment.class.getName(), "mUserBean:" + mUserBean.toString());
            //保存用户信息
            LoginUserUtil.saveUserInfo(getActivity(), mUserBean);
            jumpToMain();
          }
        }
      }
    });
  }

  private void jumpToMain() {
    Intent intent = ActivityLauncher.createIntent(getActivity(),
            MainActivityV2.class);
    intent.putExtra("anim", false);
    startActivity(intent);

    // Every getActivity call here needs the fragment still attached; finish removes the guide from
    // the back stack, and the fade follows, as in the host's own skip path.
    AccountHelper.onLeadFinished(getActivity());
    AccountHelper.refreshUser(getActivity().getApplicationContext());
    getActivity().finish();
    ActivityTransition.fadeOut(getActivity());
  }

  @OnClick(R.id.lead_register_view)
  public void register() {
    LetvRegisterActivity.lunch(getActivity(), true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 250 with non-null data marks a finished registration; the user bean is read from
    // the extras under the key userBean.
    if (resultCode == 250 && data != null) {
//注册成功
      UserBean mUserBean = (UserBean) data.getExtras().get("userBean");
      if (mUserBean != null) {
        android.util.Log.v(this.getClass().getName(), "register success! mUserBean:" + mUserBean.toString());
        // isAdded guards against a fragment detached before the result arrived, since saving and
        // jumping both need its activity.
        if (isAdded()) {
          LoginUserUtil.saveUserInfo(getActivity(), mUserBean);
          jumpToMain();
        }
      }
    }
  }
}
