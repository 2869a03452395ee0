/*
 * Drives the settings screens and the share helpers end to end under Robolectric against a local
 * ApiServer, checking what each screen shows and what reached the server or the feedback library.
 * The settings test walks from the main screen's personal tab into settings, then edits the
 * nickname and description, opens about, sends feedback and logs out. Each screen is built from
 * the intent the previous one started, so extras pass along as in a real launch. The share test
 * shares once with nothing installed, then installs the two target packages and checks the
 * outgoing intents and the listener results, including the result delivered through the Weibo
 * callback activity.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.letv.loginsdk.activity.LetvLoginActivity;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.AboutActivity;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.account.FeedbackActivity;
import com.ralreren.camera.ui.account.PersonalBaseInfoActivity;
import com.ralreren.camera.ui.account.PersonalNameModifyActivityV2;
import com.ralreren.camera.ui.account.PersonalProfileModfiyActivityV2;
import com.ralreren.camera.ui.account.SettingActivity;
import com.ralreren.camera.ui.dialog.ShareDialog;
import com.ralreren.camera.util.ShareUtils;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.WBShareActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.WBShareCallBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/** Settings (edit profile, about, feedback, logout) and sharing through the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {
    /**
     * One ApiServer per test instance; stop() shuts it down after every test, so tests never share
     * server state.
     */
    private final ApiServer server = Jobs.api();

    @Before
    public void noMifi() {
        AccountKit.mifiAbsent();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The view showing exactly this text under root. */
    static TextView byText(View root, String text) {
        // Depth-first, pre-order: the root is tested before its children, and children are visited
        // in index order, so the first match in that order wins. The whole text must match, so
        // "简介：" does not match a row reading "简介：something". The result is null when nothing
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // opened only once; if nothing was started, the intent is null and getComponent() throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the very intent that was started keeps its extras, which is what the next
        // screen reads.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String nick(String token) {
        // Reads the nickname the server stored, not the one the screen shows, so it proves that
        // the edit was sent.
        return AccountKit.call(server, "GET", "/user/info", "access_token=" + token).getAsJsonObject().get("nickName").getAsString();
    }

    @Test
    public void settingsEditProfileAboutFeedbackLogout() {
        // The name given here is what the info screen's nickname row shows, which is how the row
        // is found below.
        String token = AccountKit.signIn("旧名字");
        // The controller is kept so that the main screen can be paused and resumed after logout.
        org.robolectric.android.controller.ActivityController<MainActivityV2> shell = Robolectric.buildActivity(MainActivityV2.class).setup();
        MainActivityV2 main = shell.get();
        Jobs.click(main.findViewById(R.id.main_v2_personal));
        Jobs.click(main.findViewById(R.id.iv_settings));
        SettingActivity settings = open(main, SettingActivity.class);

        Jobs.click(byText(settings.getWindow().getDecorView(), "编辑资料"));
        PersonalBaseInfoActivity info = open(settings, PersonalBaseInfoActivity.class);
        View infoRoot = info.getWindow().getDecorView();
        // The row's text is label and current name in one string, so it is looked up with the old
        // name.
        Jobs.click(byText(infoRoot, "昵称：旧名字"));
        PersonalNameModifyActivityV2 name = open(info, PersonalNameModifyActivityV2.class);
        ((EditText) name.findViewById(R.id.personal_name)).setText("新名字");
        // Saving finishes the name screen with a result instead of returning it directly.
        Jobs.click(name.findViewById(R.id.title_right));
        assertTrue(name.isFinishing());
        // Robolectric does not deliver results by itself: the name screen's result code and intent
        // are handed to the info screen as its activity result. The intent names the started class
        // so Robolectric can match the request code the info screen used.
        shadowOf(info).receiveResult(new Intent(info, PersonalNameModifyActivityV2.class), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        // The row now reads with the new name, which shows the info screen applied the returned
        // result.
        assertTrue(byText(infoRoot, "昵称：新名字") != null);
        Jobs.waitFor(() -> "新名字".equals(nick(token)));
        // The profile edit sends the kept nickname too: let the app keep the new one first.
        Jobs.waitFor(() -> "新名字".equals(AccountHelper.getNickName(Jobs.app())));

        // The description row is still empty, so its text is the bare label.
        Jobs.click(byText(infoRoot, "简介："));
        PersonalProfileModfiyActivityV2 profile = open(info, PersonalProfileModfiyActivityV2.class);
        ((EditText) profile.findViewById(R.id.profile)).setText("爱拍照");
        Jobs.click(profile.findViewById(R.id.title_right));
        Jobs.waitFor(() -> "爱拍照".equals(AccountKit.call(server, "GET", "/user/info", "access_token=" + token)
                .getAsJsonObject().get("desc").getAsString()));
        // The description save also sends a nickname; this checks that it sent the new one and did
        // not restore the old one.
        assertEquals("新名字", nick(token));

        Jobs.click(byText(settings.getWindow().getDecorView(), "关于"));
        AboutActivity about = open(settings, AboutActivity.class);
        // The version line is the format string filled with "3.0.0", so a changed format still
        // matches.
        assertEquals(about.getString(R.string.activity_about_version, "3.0.0"),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        Jobs.click(byText(settings.getWindow().getDecorView(), "意见反馈"));
        FeedbackActivity feedback = open(settings, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("希望支持夜景模式");
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("me@example.com");
        Jobs.click(feedback.findViewById(R.id.title_right));
        // Sending finishes the screen, possibly after background work, so the test waits for it.
        Jobs.waitFor(feedback::isFinishing);
        List<String> sent = new ArrayList<>();
        // sync hands the conversation's sent user replies to onSendUserReply, where their contents
        // are collected. The assert right after relies on the callbacks having run before sync
        // returns.
        new FeedbackAgent(feedback).getDefaultConversation().sync(new SyncListener() {
            @Override
            public void onReceiveDevReply(List<Reply> replies) {
            }

            @Override
            public void onSendUserReply(List<Reply> replies) {
                for (Reply r : replies) {
                    sent.add(r.content);
                }
            }
        });
        assertTrue(sent.contains("希望支持夜景模式"));
        // The contact entered on the feedback screen is kept in the library's user info under the
        // key "email".
        assertEquals("me@example.com", new FeedbackAgent(feedback).getUserInfo().getContact().get("email"));

        Jobs.click(byText(settings.getWindow().getDecorView(), "退出登录"));
        // After logout the stored token reads as an empty string.
        assertEquals("", AccountHelper.getToken(settings));
        // Logout starts the login activity; Jobs.next gives the class name of the next started
        // screen.
        assertEquals(LetvLoginActivity.class.getName(), Jobs.next(settings));
        // back on the main screen, the personal tab gives way to home
        shell.pause().resume();
        // The tab switch is a fragment transaction; running pending transactions makes it complete
        // before the selection is checked.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.findViewById(R.id.main_v2_home).isSelected());
    }

    private static void install(String pkg) {
        // A bare PackageInfo is enough for the shadow package manager to report the package as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(Jobs.app().getPackageManager()).installPackage(info);
    }

    /**
     * Records the last callback as "<kind> <platform>", for example "ok WEIXIN" after
     * onResult(WEIXIN). The field stays null until a callback arrives, which is how the tests wait
     * for and tell apart a pending share.
     */
    private static class Result implements UMShareListener {
        String how;

        @Override
        public void onResult(SHARE_MEDIA platform) {
            how = "ok " + platform;
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            how = "error " + platform;
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            how = "cancel " + platform;
        }
    }

    @Test
    public void shareToWechatAndWeiboWithTheWeiboCallback() {
        Activity screen = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        String picture = server.host() + "/img/cover.png";
        Result result = new Result();
        // With no package installed, the share must fail through onError rather than start
        // anything.
        ShareUtils.shareWithImage(screen, "直播", "快来看", "http://share.example/live/1", SHARE_MEDIA.WEIXIN, result, picture, false, true);
        // The share result arrives through main-looper work, so the clock must run while waiting.
        AccountKit.waitWithClock(() -> result.how != null);
        assertEquals("error WEIXIN", result.how);
        assertTrue(!GeneCamera.isWeixinAvailable());

        install("com.tencent.mm");
        install("com.sina.weibo");
        // Both checks see the packages installed just above through the shadow package manager.
        assertTrue(GeneCamera.canShareToWeixin() && GeneCamera.canShareToWeibo());
        Result wechat = new Result();
        ShareUtils.shareWithImage(screen, "直播", "快来看", "http://share.example/live/1", SHARE_MEDIA.WEIXIN, wechat, picture, false, true);
        AccountKit.waitWithClock(() -> wechat.how != null);
        assertEquals("ok WEIXIN", wechat.how);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("image/*", sent.getType());
        // Trace: title, content and link are joined with single spaces into "直播 快来看 " followed by
        // the link.
        assertEquals("直播 快来看 http://share.example/live/1", sent.getStringExtra(Intent.EXTRA_TEXT));

        Result weibo = new Result();
        // Weibo with no picture and the last flag false: the asserted text is title, a space,
        // content, the link with no space before it, a space, and then the null picture, which
        // prints as "null".
        ShareUtils.shareWithImage(screen, "直播", "快来看", "http://share.example/live/1", SHARE_MEDIA.SINA, weibo, null, false, false);
        sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("直播 快来看http://share.example/live/1 null", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Starting the Weibo intent reports nothing yet; the result comes only through the
        // callback activity below.
        assertNull(weibo.how);
        // Building WBShareActivity with a success result in its extras delivers "ok SINA" to the
        // listener still waiting from the share above.
        Robolectric.buildActivity(WBShareActivity.class, new Intent(Jobs.app(), WBShareActivity.class)
                .putExtra(WBShareCallBackActivity.EXTRA_RESULT, WBShareCallBackActivity.RESULT_OK)).setup();
        assertEquals("ok SINA", weibo.how);

        ShareDialog dialog = new ShareDialog(screen, picture, screen);
        dialog.show();
        // The moments button closes the dialog at once and starts the share afterwards, so the
        // intent is waited for with the clock running.
        Jobs.click(dialog.findViewById(R.id.preparelive_moment));
        assertTrue(!dialog.isShowing());
        AccountKit.waitWithClock(() -> shadowOf(screen).peekNextStartedActivity() != null);
        sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("image/*", sent.getType());
    }
}
