/*
 * Base activity that tells MobclickAgent when each screen becomes visible and when it leaves, by
 * pairing one call in `onResume` with one in `onPause`.
 */
package umeng.analytics;

import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of every screen: reports each page's start and end to the analytics SDK.
 */
public class UmengAnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
