/*
 * Sends named custom analytics events through the Umeng MobclickAgent. Each public method passes
 * one fixed event identifier together with the context that init stored.
 */
package umeng.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class CustomEvent {
	/**
	 * Every event method reads this shared context, so init must run before any of them. Otherwise
	 * onEvent receives null.
	 */
	private static Context context;
	public static void init(Context mcontext) {
		CustomEvent.context = mcontext;
	}
	public static void userInfo() {
		MobclickAgent.onEvent(context, "userInfo");
	}
	public static void toHot() {
		MobclickAgent.onEvent(context, "toHot");
	}
	public static void hotLoad() {
		MobclickAgent.onEvent(context, "hotLoad");
	}
	public static void pushDown() {
		MobclickAgent.onEvent(context, "pushDown");
	}
	public static void userCenterLoad() {
		MobclickAgent.onEvent(context, "userCenterLoad");
	}
	public static void toUserCenter() {
		MobclickAgent.onEvent(context, "toUserCenter");
	}
	public static void exitLive2() {
		MobclickAgent.onEvent(context, "exitLive2");
	}
	public static void LMLive() {
		MobclickAgent.onEvent(context, "LMLive");
	}
	public static void toSearch() {
		MobclickAgent.onEvent(context, "toSearch");
	}
	public static void exitToBack() {
		MobclickAgent.onEvent(context, "exitToBack");
	}
	public static void toLiveFromList() {
		MobclickAgent.onEvent(context, "toLiveFromList");
	}
	public static void zanInLive() {
		MobclickAgent.onEvent(context, "zanInLive");
	}
	public static void commentInLive() {
		MobclickAgent.onEvent(context, "commentInLive");
	}
}
