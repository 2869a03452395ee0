/*
 * Handles callbacks from the Tencent XG push SDK, and most of them only log. The work is in the
 * notification-click handler. It reads the notification's custom JSON, takes a content id and
 * status from it, and fetches the full Content with LiveDetailRequest. The response listener then
 * opens either a recorded-video player or the live page, depending on the loaded content's status.
 * Tag and shown-notification callbacks are left empty.
 */
package com.ralreren.camera.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralreren.camera.api.LiveDetailRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.ui.live.CustomerUserInfoLetvLiveActivity;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.geneliveman.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MessageReceiver.java
 * @Description: 腾讯信鸽推送  ： 实现自己的推送消息接收
 * @onRegisterResult：注册结果返回
 * @onUnregisterResult： 反注册结果
 * @onSetTagResult：设置标签接口
 * @onDeleteTagResult：删除标签接口
 * @onNotifactionShowedResult：通知展示事件
 * @onNotifactionClickedResult：通知点击或清除事件
 * @onTextMessage：透传消息接收事件
 */
public class MessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = "MessageReceiver";
    public static final String ACTION_BIND_PHONE = "com.ralreren.app.bike.BIND_PHONE";
    public static final String ACTION_GET_XGTOKEN_ERROR = "com.ralreren.app.bike.GET_XGTOKEN_ERROR";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private boolean registering;

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Pass-through messages are only logged and printed; nothing is shown to the user or
        // forwarded.
        Log.d(TAG, "onTextMessage: " + message.toString());
        String text = "收到消息:" + message.toString();
        System.out.println("text==" + text);
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        // Both context and message are needed later, to start activities and read custom content,
        // so a null in either skips all handling.
        if (context == null || message == null) {
            return;
        }
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            Log.d(TAG, "通知被点击");
            String customContent = message.getCustomContent();
            // A null or empty custom payload means a plain notification, so the click does nothing
            // further.
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    // Nothing happens unless content_id is present and not JSON null.
                    // content_status is then required, because getInt throws JSONException when it
                    // is missing, and that is caught below.
                    if (!obj.isNull("content_id")) {
                        String contentId = obj.getString("content_id");
                        int content_status = obj.getInt("content_status");
                        Log.d(TAG, "get custom value:" + contentId);
                        // This check uses the status carried in the push payload and returns
                        // before any network request is made.
                        if (content_status == 4 || content_status == 3) {
                            return;// 状态为 3 或 4 时不跳转
                        }
                        // The listener gets the LiveDetailRequest result, casts it to Content, and
                        // decides where to navigate using the server's current status, not the
                        // pushed one.
                        BaseResponseListener listener = new BaseResponseListener() {
                            @Override
                            protected void onData(Object object) {
                                onContentLoaded((Content) object);

                            }

                            protected void onContentLoaded(Content content) {
                                if (content != null) {
                                    // Status 3 is the recorded path. It opens the player only when
                                    // recording succeeded, at least one video info exists, and the
                                    // first videoUnique is non-empty. If only the videoUnique is
                                    // empty, nothing happens.
                                    if (content.getStatus() == 3) {
                                        //如果是点播
                                        if (content.isRecordSuccess() && content.getRecordVideoInfos().size() > 0) {
                                            //有视频ID就跳转到播放页面
                                            if (!TextUtils.isEmpty(content.getRecordVideoInfos().get(0).getVideoUnique())) {
                                                Intent intent = new Intent(context, CustomerUserInfoLetvLiveActivity.class);
                                                intent.putExtra("videoUnique", content.getRecordVideoInfos().get(0).getVideoUnique());
                                                intent.putExtra("liveContent", content);
                                                // The context here is the receiver's, not an
                                                // Activity. Android requires FLAG_ACTIVITY_NEW_TASK
                                                // to start an activity from such a context.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }
                                        } else {
                                            // The toast is shown when recording is not marked
                                            // successful or the video info list is empty.
                                            Toast.makeText(context, context.getResources().getString(R.string.waiting), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                        return;
                                    }
                                    //如果不是点播就直接跳转到直播页面
                                    Intent intent = new Intent(context, MultiLiveActivity.class);
                                    // Every other status opens MultiLiveActivity with the whole
                                    // Content object as an extra.
                                    intent.putExtra("content", content);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        };
                        // The request is built from the content_id string taken from the payload.
                        LiveDetailRequest customerUserInfosDetailRequest = new LiveDetailRequest(contentId);
                        customerUserInfosDetailRequest.setListener(listener).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (message.getActionType() == 2L) {
            // 通知被清除
            Log.d(TAG, "通知被清除");
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult result) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // The token is logged whatever errorCode says, so a failed registration is only visible in
        // this log line.
        Log.i(TAG, "xingetag onRegisterResult token=" + message.getToken());
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 counts as success. The text is only logged and never shown.
        if (errorCode == 0) {
            text = "反注册成功";
            Log.d(TAG, text);
        } else {
            text = "反注册失败";
            Log.d(TAG, text);
        }
    }

}
