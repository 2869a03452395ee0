/*
 * Shows a full-width panel pinned to the top of the screen as its own window added through
 * WindowManager, with the account nickname and a Wi‑Fi name and password. The constructor prepares
 * the window parameters once. show inflates the panel on first use and adds it. dismiss removes it
 * and drops the view, so the next show inflates a fresh one. Tapping the panel toggles the Wi‑Fi
 * details section.
 */
package com.ralreren.camera.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.geneliveman.R;

public class WifiChoosePopup {
    private Activity activity;
    private LayoutInflater inflater;
    private WindowManager windowManager;
    private View contentView;
    private WindowManager.LayoutParams layoutParams;

    public WifiChoosePopup(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) this.activity
                .getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
    }

    /**
     * 初始化布局参数 LayoutParams
     */
    @SuppressWarnings("deprecation")
    private void initLayoutParams() {
        // The window never takes key focus, so input stays with the activity, and it keeps the
        // screen on while shown; its width is the display width measured at construction.
        layoutParams = new WindowManager.LayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    public void show(String wifiName, String wifiPwd) {
        Log.i("msg","弹窗的view："+contentView);
        // Texts are set only at inflation, so the shown name and password are those passed to the
        // first show after construction or dismiss.
        if (contentView == null) {
            contentView = inflater.inflate(
                    R.layout.connect_wifi_choose_window, null);

            TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
            TextView wifi_name = (TextView) contentView.findViewById(R.id.wifi_name);
            TextView wifi_pwd = (TextView) contentView.findViewById(R.id.wifi_pwd);
            contentView.findViewById(R.id.view_show);
            final RelativeLayout rl_wifi = (RelativeLayout) contentView.findViewById(R.id.rl_wifi);
            LinearLayout ll_wifi_choose_window = (LinearLayout) contentView.findViewById(R.id.ll_wifi_choose_window);

            tv_name.setText(AccountHelper.getNickName(activity));
            wifi_name.setText(wifiName);
            wifi_pwd.setText(wifiPwd);
            ll_wifi_choose_window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any state other than VISIBLE, including INVISIBLE, switches the section to
                    // VISIBLE.
                    if(rl_wifi.getVisibility()==View.VISIBLE) {
                        rl_wifi.setVisibility(View.GONE);
                    }else{
                        rl_wifi.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        windowManager.addView(contentView, layoutParams);
    }

    public void dismiss() {
        if (null != contentView) {
            try {
                // Exceptions from removeView are ignored and contentView is cleared regardless, so
                // the next show starts from a new inflation.
                windowManager.removeView(contentView);
            } catch (Exception ignored) {

            }
            contentView = null;
        }
    }
}
