package umeng.analytics;

import android.content.Context;

import com.umeng.a.c_2;

/**
 * Every report passes the context last given to setContext, which stays null until that call, plus
 * a fixed event name.
 */
public class LiveEventTracker {
    
    private static Context context;
    
    public static void setContext(Context context) {
        LiveEventTracker.context = context;
    }
    
    public static void reportUserInfo() {
        // Each literal is the only argument that differs between these reports, so editing one
        // changes what is passed to c_2.c.
        c_2.c(context, "userInfo");
    }

    public static void reportToHot() {
        c_2.c(context, "toHot");
    }

    public static void reportHotLoad() {
        c_2.c(context, "hotLoad");
    }

    public static void reportPushDown() {
        c_2.c(context, "pushDown");
    }
    
    public static void reportUserCenterLoad() {
        c_2.c(context, "userCenterLoad");
    }

    public static void reportToUserCenter() {
        c_2.c(context, "toUserCenter");
    }

    public static void reportExitLive2() {
        c_2.c(context, "exitLive2");
    }

    public static void reportLMLive() {
        c_2.c(context, "LMLive");
    }

    public static void reportToSearch() {
        c_2.c(context, "toSearch");
    }

    public static void reportExitToBack() {
        c_2.c(context, "exitToBack");
    }

    public static void reportToLiveFromList() {
        c_2.c(context, "toLiveFromList");
    }

    public static void reportZanInLive() {
        c_2.c(context, "zanInLive");
    }

    public static void reportCommentInLive() {
        c_2.c(context, "commentInLive");
    }
    
}
