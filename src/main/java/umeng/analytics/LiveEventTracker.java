/*
 * Reports named analytics events through MobclickAgent.onEvent, with one static method per event,
 * all using a single Context held in a static field. setContext has to be called before any report
 * method, because each one passes the stored context as it stands and nothing here checks it for
 * null.
 */
package umeng.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class LiveEventTracker {
    
    /**
     * One context is shared by every report method, so a later setContext call changes it for all
     * reports that follow.
     */
    private static Context context;
    
    public static void setContext(Context context) {
        LiveEventTracker.context = context;
    }
    
    public static void reportUserInfo() {
        // Each literal is the only argument that differs between these reports, so editing one
        // changes what is passed to MobclickAgent.onEvent.
        MobclickAgent.onEvent(context, "userInfo");
    }

    public static void reportToHot() {
        MobclickAgent.onEvent(context, "toHot");
    }

    public static void reportHotLoad() {
        MobclickAgent.onEvent(context, "hotLoad");
    }

    public static void reportPushDown() {
        MobclickAgent.onEvent(context, "pushDown");
    }
    
    public static void reportUserCenterLoad() {
        MobclickAgent.onEvent(context, "userCenterLoad");
    }

    public static void reportToUserCenter() {
        MobclickAgent.onEvent(context, "toUserCenter");
    }

    public static void reportExitLive2() {
        MobclickAgent.onEvent(context, "exitLive2");
    }

    /**
     * Names are sent verbatim with their case, so "LMLive" is a different event from "lmLive".
     */
    public static void reportLMLive() {
        MobclickAgent.onEvent(context, "LMLive");
    }

    public static void reportToSearch() {
        MobclickAgent.onEvent(context, "toSearch");
    }

    public static void reportExitToBack() {
        MobclickAgent.onEvent(context, "exitToBack");
    }

    public static void reportToLiveFromList() {
        MobclickAgent.onEvent(context, "toLiveFromList");
    }

    public static void reportZanInLive() {
        MobclickAgent.onEvent(context, "zanInLive");
    }

    public static void reportCommentInLive() {
        MobclickAgent.onEvent(context, "commentInLive");
    }
    
}
