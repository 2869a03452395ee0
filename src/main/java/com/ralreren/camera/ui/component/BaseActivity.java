/*
 * Base for the app's activities. It places each screen inside a shared frame with a title area and
 * a content area, tints the status bar, and provides one progress dialog plus back handling with
 * slide transitions. onCreate installs the frame and sets up the title: the bound TitleBar if one
 * exists, otherwise a toolbar configured from theme attributes. setContentView then inflates the
 * subclass layout into the content area and rebinds. If that layout holds a TitleBar, the toolbar
 * is removed. The dialog is created on first use and shown or dismissed through runOnUiThread.
 */
package com.ralreren.camera.ui.component;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.ui.view.TitleBar;
import com.ralreren.common.carbon.CarbonActivity;
import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.geneliveman.R;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import umeng.analytics.LiveEventTracker;

public class BaseActivity extends CarbonActivity {
    private static final String TAG = "BaseActivity";

    public TextView titleView;
    public ImageView rightImageView;
    private TextView rightTextView;
    private ImageView backButton;
    private SystemBarTintManager tintManager;

    @Nullable
    @Bind(R.id.titlebar)
    protected TitleBar titleBar;

    private MaterialDialog progressDialog;
    private FrameLayout contentContainer;
    private FrameLayout titleContainer;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls super.setContentView because this class's own setContentView inflates into
        // the content container, which does not exist yet.
        super.setContentView(R.layout.activity_v2_base);
        GeneCamera.getInstance().registerActivity(this);
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.nav_color));
        tintManager.setTintAlpha(1f);

        contentContainer = (FrameLayout) findViewById(R.id.base_v2_content_container);
        titleContainer = (FrameLayout) findViewById(R.id.base_v2_title_container);
        // This class binds views only in setContentView, so the title setup uses whatever titleBar
        // holds at this point. With null, the theme-driven toolbar is built.
        setupTitleContainer(titleBar);
    }

    protected void setStatusBarColor(int color) {
        tintManager.setTintColor(color);
    }

    protected ImageView getBackButton() {
        return backButton;
    }

    protected void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS makes the status bar show again and
        // stops content from drawing beneath it.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    public SystemBarTintManager getTintManager() {
        return tintManager;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Old content is removed so that repeated calls replace the layout instead of stacking
        // layouts.
        if (contentContainer.getChildCount() > 0) {
            contentContainer.removeAllViews();
        }
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
        // Binding after inflation fills titleBar from the new layout. If it is set, the onCreate
        // toolbar is removed and the action bar hidden, and the TitleBar stays inside the content
        // layout.
        ButterKnife.bind(this);
        if (titleBar != null) {
            if (toolbar != null) {
                titleContainer.removeView(toolbar);
            }
            setupTitleBar();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    private void setupTitleContainer(TitleBar titleBar) {
        if (titleBar != null) {
            setupTitleBar();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            titleContainer.addView((View) titleBar);
        } else {
            // Index 26 gives the back icon, defaulting to ic_back. Index 27 decides whether a
            // toolbar is built at all, defaulting to true. The TypedArray is recycled once both
            // values are read.
            TypedArray a = getTheme().obtainStyledAttributes(R.styleable.ActionBar);
            int backDrawable = a.getResourceId(26, R.drawable.ic_back);
            boolean backEnable = a.getBoolean(27, true);
            a.recycle();
            // When the flag is false no toolbar is created, so backButton, titleView and the
            // right-side views remain null. setRightText and the colour setters check for this.
            if (backEnable) {
                toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar_v2, titleContainer, false);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                View tile_line = toolbar.findViewById(R.id.title_line);

                backButton = (ImageView) toolbar.findViewById(R.id.title_back);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                titleView = (TextView) toolbar.findViewById(R.id.title);

                rightTextView = (TextView) toolbar.findViewById(R.id.title_right);
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightTextClick();
                    }
                });

                rightImageView = (ImageView) toolbar.findViewById(R.id.title_right_iv);
                rightImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightImageClick();
                    }
                });
                backButton.setImageResource(backDrawable);
                // The default ic_back icon gets white text and a hidden title line. Any other icon
                // gets black text and leaves the line as inflated. Both branches use nav_color for
                // the toolbar and the status bar.
                if (backDrawable == (R.drawable.ic_back)) {
                    titleView.setTextColor(Color.WHITE);
                    rightTextView.setTextColor(Color.WHITE);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.nav_color));
                    tintManager.setTintColor(getResources().getColor(R.color.nav_color));
                    tile_line.setVisibility(View.GONE);
                } else {
                    tintManager.setTintColor(getResources().getColor(R.color.nav_color));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.nav_color));
                    titleView.setTextColor(Color.BLACK);
                    rightTextView.setTextColor(Color.BLACK);
                }
                titleContainer.setVisibility(View.VISIBLE);
                titleContainer.addView(toolbar);
            }
        }

        // The slide-in runs unless the starting intent sets "anim" to false.
        if (getIntent().getBooleanExtra("anim", true)) {
            ActivityTransition.slideInFromRight(this);
        }
    }

    protected void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
            rightTextView.setVisibility(View.VISIBLE);
        }
    }

    // set the right text color
    protected void setRightTextColor(@ColorInt int color) {
        if (rightTextView != null)
            rightTextView.setTextColor(color);
    }

    // set the right text color by a color list
    protected void setRightTextColorList(ColorStateList color) {
        if (rightTextView != null)
            rightTextView.setTextColor(color);
    }

    /**
     * Empty hooks. Subclasses override onRightTextClick and onRightImageClick to react to taps on
     * the toolbar's right-side views.
     */
    protected void onRightTextClick() {
    }

    protected void setRightImageVisibility(int visibility) {
        rightImageView.setVisibility(visibility);
    }

    protected void setRightImageResource(int resId) {
        rightImageView.setImageResource(resId);
    }

    protected void onRightImageClick() {
    }

    protected void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    /**
     * Keeps whichever title widget exists in step with setTitle, and updates both when both are
     * present.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleBar != null) {
            titleBar.setTitleView(title);
        }
        if (titleView != null)
            titleView.setText(title);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    private void setupTitleBar() {
        if (titleBar != null) {
            titleBar.setBackOnClickListener(backClickListener);
            titleBar.setTitleView(getTitle());
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Created with the object, so it is tied to the constructing thread's looper, which for an
     * activity is the main thread.
     */
    protected Handler handler = new Handler() {
    };


    public void onPageShow() {
    }

    public void onPageHide() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // onPageStop runs when no running task is returned or the top package is not this app.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            // Comparing with this app's package tells leaving for another app apart from moving
            // between this app's own activities, which does not report a stop.
            String packageName = runningTaskInfos.get(0).topActivity.getPackageName();
            System.out.println("packageName=" + packageName);
            if (!getPackageName().equals(packageName)) {
                onPageStop();
            }
        } else {
            onPageStop();
        }
    }

    protected void onPageStop() {
        LiveEventTracker.reportExitToBack();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish runs and the slide-out transition is applied,
        // matching the slide-in on entry.
        super.onBackPressed();
        finish();
        ActivityTransition.slideOutToRight(this);
    }

    public void showProgress(String message) {
        showProgressDialog(message, true, false);
    }

    public void showProgress(String message, boolean dismissWithBack) {
        showProgressDialog(message, dismissWithBack, false);
    }

    public void showProgressDialog(String message) {
        showProgress(message);
    }

    public void showProgressDialog(String message, boolean dismissWithBack) {
        showProgress(message, dismissWithBack);
    }

    public void hideProgressDialog() {
        dismissProgress();
    }

    public void onCameraDisconnected() {
    }


    /**
     * Every show overload ends here. The dialog is built once and then reused, so a call while it
     * is showing only updates the text and cancel options. Posting to the UI thread lets callers
     * use any thread.
     */
    public void showProgressDialog(final String message, final boolean dismissWithBack, final boolean outsideTouch) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new MaterialDialog.Builder(BaseActivity.this).theme(Theme.DARK).progress(true, 0).build();
                }
                progressDialog.setCanceledOnTouchOutside(outsideTouch);
                progressDialog.setContent(message);
                progressDialog.setCancelable(dismissWithBack);
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        });
    }

    /**
     * This has an effect only after a show call has created the dialog. Before that, the listener
     * is dropped.
     */
    public void setProgressCancelListener(DialogInterface.OnCancelListener listener){
        if(progressDialog!=null){
            progressDialog.setOnCancelListener(listener);

        }
    }

    // only dismiss the progress dialog while the activity is not finishing
    public void dismissProgress() {
        // A finishing activity's dialog is left for onDestroy to dismiss.
        if (!BaseActivity.this.isFinishing()) {
            dismissProgressDialog();
        }
    }

    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // runOnUiThread runs at once on the UI thread, so the dismiss happens before the field is
        // cleared.
        dismissProgressDialog();
        progressDialog = null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back handling, including finish and the transition.
        onBackPressed();
        return true;
    }

}
