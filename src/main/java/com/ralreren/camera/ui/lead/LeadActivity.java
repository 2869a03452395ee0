/*
 * Runs the first-launch guide: a four-page pager with a background video, a row of dot indicators,
 * an auto-advance timer, and a button that either jumps to the last page or leaves for the main
 * screen. onCreate binds the views, then initViews builds the pages, adapter, listeners and dots
 * and starts the timer. The page listener swaps the video and refocuses the dots, and the timer
 * handler tries to advance one page every 5150 ms. onDestroy cancels the timer and stores a flag
 * recording that the guide was shown.
 */
package com.ralreren.camera.ui.lead;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.LauncherActivity;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.devices.VideoViewWrap;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;

public class LeadActivity extends FragmentActivity {
  @Bind(R.id.video_view)
  VideoViewWrap videoView;
  @Bind(R.id.lead_viewpager)
  ViewPager mPager;
  @Bind(R.id.circle_container)
  LinearLayout circleContainer;
  @Bind(R.id.page_nextview)
  TextView pageNextView;
  /**
   * The pages in order, with the login page last; the list size bounds goToPage, the dots and the
   * last-page checks.
   */
  private ArrayList<Fragment> fragments = new ArrayList<>();
  /**
   * One dot per page, in the same order as fragments.
   */
  private ImageView[] indicators;

  /**
   * Delay between automatic page steps, in milliseconds.
   */
  private long autoPlayDelay = 5150;
  private AutoPlayHandler autoPlayHandler = new AutoPlayHandler();
  /**
   * The only message the handler acts on; removing it cancels the pending step.
   */
  private static final int MSG_NEXT_PAGE = 256;
  private String tag = LeadActivity.class.getSimpleName();
  /**
   * The page selected last, used to avoid reloading the clip that pages 2 and 3 share when moving
   * between those two pages.
   */
  private int currentPage = 0;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lead);
    ButterKnife.bind(this);

    initViews();

  }
  private void initViews() {

    // Whenever a clip ends, the clip that pages 2 and 3 use is loaded and played, so playback
    // continues after any page's clip finishes.
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/2131165188"));
        videoView.start();
      }
    });
    // The first page's clip is loaded here; playback starts in onResume.
    videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/2131165186"));
    //fragment

    Fragment fragment1 = LeadPageFragment.newInstance(0);
    Fragment fragment2 = LeadPageFragment.newInstance(1);
    Fragment fragment3 = LeadPageFragment.newInstance(2);
    Fragment fragment4 = LeadPageLoginFragment.newInstance();

    fragments.add(fragment1);
    fragments.add(fragment2);
    fragments.add(fragment3);
    fragments.add(fragment4);
    // The adapter keeps this same list, so its size and order must stay fixed from here on.
    mPager.setAdapter(new LeadFragmentPagerAdapter(getSupportFragmentManager(), fragments));
    mPager.setCurrentItem(0);// 设置初始选中的页面
    mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    pageNextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Before the last page, the button jumps straight to the last page. On the last page it
        // starts the main screen with the extra anim set to false, records that the guide
        // finished, refreshes the user, and closes this screen with a fade.
        if (mPager.getCurrentItem() < fragments.size() - 1) {
          goToPage(fragments.size() - 1);
        } else {
          Intent intent = ActivityLauncher.createIntent(LeadActivity.this,
                  MainActivityV2.class);
          intent.putExtra("anim", false);
          startActivity(intent);

          AccountHelper.onLeadFinished(getApplication());
          AccountHelper.refreshUser(getApplicationContext());
          finish();
          ActivityTransition.fadeOut(LeadActivity.this);
        }
      }
    });
    //pointer
    this.indicators = new ImageView[fragments.size()];
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    // A 10 dp left margin goes before each dot; this one params object is shared by every dot.
    int leftMargin = DimenUtil.dpToPx(this, 10f);
    layoutParams.setMargins(leftMargin, 0, 0, 0);
    for (int i = 0; i < fragments.size(); i++) {
      View indicator = new ImageView(this);
      // Each dot is 6.7 dp square, about 20 px at density 3.0 after conversion.
      int circleSize = DimenUtil.dpToPx(this, 6.7f);
      ViewGroup.LayoutParams imageParams = new LinearLayout.LayoutParams(circleSize, circleSize);
      indicator.setLayoutParams(imageParams);
      indicators[i] = (ImageView) indicator;
      // Only the first dot starts focused, matching the initial page 0.
      if (i == 0) {
        indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
      } else {
        indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
      }
      circleContainer.addView(indicators[i], layoutParams);
    }


    startAutoPlay();
  }

  /**
   * Out-of-range indexes are ignored, so on the last page the timer's step does nothing while the
   * handler keeps rescheduling.
   */
  public  void goToPage(int item) {
    if (item >= 0 && item < fragments.size()) {
      mPager.setCurrentItem(item);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    videoView.start();

  }

  @Override
  protected void onPause() {
    super.onPause();
    videoView.pause();

  }

  @Override
  protected void onDestroy() {
    // The pending page step is removed before teardown so the handler does not act on a destroyed
    // activity's views.
    autoPlayHandler.removeMessages(MSG_NEXT_PAGE);
    super.onDestroy();
    // 保存引导页面的配置项
    SharedPreferences preferences = getSharedPreferences(LauncherActivity.appLeadPrefs, MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    // commit writes synchronously, so the flag is stored before this method returns.
    editor.putBoolean("isLeadPageShowed", true);
    editor.commit();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are passed to the login page, which sits at index 3, only while it is the current
    // page.
    if (mPager.getCurrentItem() == fragments.size() - 1) {
      ((LeadPageLoginFragment)fragments.get(3)).onActivityResult(requestCode, resultCode, data);
    }
  }

  public void startAutoPlay() {
    scheduleAutoPlay(autoPlayDelay);
  }

  /**
   * Any pending step is cleared first, so at most one step is queued at a time.
   */
  private void scheduleAutoPlay(long delayInMillis) {
    autoPlayHandler.removeMessages(MSG_NEXT_PAGE);
    autoPlayHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, delayInMillis);
  }

  /**
   * Created during activity construction with no Looper argument, so its messages run on the main
   * thread and may touch views.
   */
  private class AutoPlayHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_NEXT_PAGE:
          LeadActivity.this.goToPage(mPager.getCurrentItem() + 1);
          // The timer is re-armed after every step, including steps ignored on the last page.
          LeadActivity.this.scheduleAutoPlay(autoPlayDelay);
          break;
      }
    }
  }

  public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int arg0) {
      Log.v(tag, "page:" + arg0);
      // Pages 0 and 1 each load their own clip. Pages 2 and 3 share one clip and reload it only
      // when arriving from page 0 or 1, so swiping between 2 and 3 keeps it playing.
      if(arg0 == 0){
        currentPage = 0;
        videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/2131165186"));
        videoView.start();
      }else if(arg0 == 1){
        currentPage = 1;
        videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/2131165187"));
        videoView.start();
      } else if (arg0 == 2) {
        if(currentPage == 0 || currentPage == 1){
          videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/2131165188"));
          videoView.start();
        }
        currentPage = 2;
      }else if(arg0 == 3){
        if(currentPage == 0 || currentPage == 1){
          videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/2131165188"));
          videoView.start();
        }
        currentPage = 3;
      }
      // Only the selected dot ends focused; for example, selecting page 2 of 4 focuses dot 2 and
      // sets dots 0, 1 and 3 to unfocused.
      for( int i = 0; i < indicators.length; i++) {
        indicators[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
        if (arg0 != i) {
          indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
        }
      }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
  }
}
