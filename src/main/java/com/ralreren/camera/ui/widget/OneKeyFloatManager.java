/*
 * Shows a floating button in its own window over other apps that opens the live stream whose id is
 * saved in OneKeyStore. One shared instance holds the window manager, context, stored id and a
 * hidden flag, while the view itself is static; show builds or reuses the view, refreshes its
 * click handler and adds it to the window, hide removes it, and suspend and resume set and clear
 * the flag around those calls. A click fetches the live detail for the stored id and picks which
 * screen to open from the returned content.
 */
package com.ralreren.camera.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreren.camera.Model.Devices.OneKeyStore;
import com.ralreren.camera.api.LiveDetailRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.RecordVideoInfos;
import com.ralreren.camera.ui.live.CustomerUserInfoLetvLiveActivity;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.geneliveman.R;
import io.teldalio.common.http.HttpException;

public class OneKeyFloatManager {
    private WindowManager windowManager;
    private static View floatView;
    private static OneKeyFloatManager instance;
    private Context context;
    private String videoUnique;
    private boolean hidden = false;

    private OneKeyFloatManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same one on every later call.
     */
    public static OneKeyFloatManager getInstance() {
        if (instance == null) {
            instance = new OneKeyFloatManager();
        }
        return instance;
    }


    //显示一键开播悬浮按钮

    public void show(Context context) {
        // With no stored id nothing below runs, so the context, view and window stay as they were.
        videoUnique = OneKeyStore.loadVideoUnique();
        if (TextUtils.isEmpty(videoUnique)) {
            return;
        } else {
            Log.d("mifitag", "onekey show!");
        }
        this.context = context;

        // The view survives between calls until hide drops it, so only its listener, background
        // and window parameters are set again below.
        if (floatView == null) {
            TextView button = new TextView(this.context);
            button.setText(R.string.mifi_live);
            button.setTextSize(11);
            button.setGravity(Gravity.CENTER);
            floatView = button;
        }
        // 点击后查询直播详情并跳转
        floatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the videoUnique field at click time, so the value stored by the latest
                // show() call is used.
                new LiveDetailRequest(videoUnique)
                        .setListener(new BaseResponseListener() {
                            @Override
                            protected void onData(Object result) {
                                handleContent((Content) result);
                            }

                            protected void handleContent(Content content) {
                                if (content != null) {
                                    // Status 3 opens the recording viewer only when recording
                                    // succeeded and the first recording has a non-empty id; a
                                    // failed recording or an empty list shows the waiting message,
                                    // and an empty id does nothing. Any other status opens the
                                    // multi-live screen.
                                    if (content.getStatus() == 3) {
                                        if (content.isRecordSuccess() && content.getRecordVideoInfos().size() > 0) {
                                            if (!TextUtils.isEmpty(((RecordVideoInfos) content.getRecordVideoInfos().get(0)).getVideoUnique())) {
                                                Intent intent = new Intent(OneKeyFloatManager.this.context, CustomerUserInfoLetvLiveActivity.class);
                                                intent.putExtra("videoUnique", OneKeyFloatManager.this.videoUnique);
                                                intent.putExtra("liveContent", content);
                                                // The new-task flag is needed because the stored
                                                // context may not be an Activity.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                OneKeyFloatManager.this.context.startActivity(intent);
                                            }
                                        } else {
                                            Toast.makeText(OneKeyFloatManager.this.context, OneKeyFloatManager.this.context.getResources().getString(R.string.waiting), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Intent intent = new Intent(OneKeyFloatManager.this.context, MultiLiveActivity.class);
                                        intent.putExtra("content", content);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        OneKeyFloatManager.this.context.startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onError(HttpException error) {
                                super.onError(error);
                            }
                        }).execute();
            }
        });
        floatView.setBackgroundResource(R.drawable.mifi_onekey_icon);
        windowManager = (WindowManager) this.context.getSystemService(
                Context.WINDOW_SERVICE);
        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = 1;
        // Not focusable keeps key input with the window below, and not touch modal lets touches
        // outside the button reach other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = DimenUtil.dipToPx(this.context, 39.0F);
        params.height = DimenUtil.dipToPx(this.context, 42.0F);
        // The window is anchored top-left, so these offsets put the button 12 dp from the right
        // edge and 100 dp above the bottom; if dipToPx gives 117x126 px for the size and 36 and
        // 300 px for the offsets on a 1080x1920 screen, x = 1080 - 36 - 117 = 927 and y = 1920 -
        // 300 - 126 = 1494.
        params.x = screenWidth - DimenUtil.dipToPx(this.context, 12.0F) - params.width;
        params.y = screenHeight - DimenUtil.dipToPx(this.context, 100.0F) - params.height;
        // The parent check keeps repeated show calls from adding the same view twice, and while
        // suspended the view is prepared but not added.
        if (!hidden && floatView.getParent() == null) {
            windowManager.addView(floatView, params);
        }
    }

    /**
     * 从窗口中移除悬浮按钮
     */
    public void hide() {
        // The view is dropped after removal, so the next show() creates a new one.
        if (floatView != null && floatView.getParent() != null) {
            // The window manager is looked up here only if show has not stored one yet.
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE);
            }
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    public void suspend(){
        // The flag is set first so that show() calls made while suspended add nothing.
        hidden = true;
        hide();
    }

    /**
     * Clears the flag before show so the button is added again, provided an id is still stored.
     */
    public void resume(Context context){
        hidden = false;
        show(context);
    }

}
