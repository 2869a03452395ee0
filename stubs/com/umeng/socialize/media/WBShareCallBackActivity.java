// Stand-in for the closed Umeng Share SDK's Weibo callback screen: Weibo opens it with the share's result, which goes to the listener of the share that waits for it.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WBShareCallBackActivity extends Activity {
    /** The extra Weibo answers with: RESULT_OK, RESULT_CANCEL or RESULT_FAIL. */
    public static final String EXTRA_RESULT = "result";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private static SHARE_MEDIA waiting;
    private static UMShareListener listener;

    /** Called by a share handed to Weibo; its result arrives when Weibo opens this screen. */
    public static void waitFor(SHARE_MEDIA platform, UMShareListener shareListener) {
        waiting = platform;
        listener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareListener l = listener;
        listener = null;
        if (l != null) {
            int result = getIntent().getIntExtra(EXTRA_RESULT, RESULT_FAIL);
            if (result == RESULT_OK) {
                l.onResult(waiting);
            } else if (result == RESULT_CANCEL) {
                l.onCancel(waiting);
            } else {
                l.onError(waiting, new IllegalStateException("weibo share failed"));
            }
        }
        finish();
    }
}
