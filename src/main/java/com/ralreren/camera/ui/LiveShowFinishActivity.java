/*
 * Summary screen shown after a live show. start packs the show name, counts and city into intent
 * extras, and onCreate reads them back into the bound text views. The image comes from the shared
 * BitmapHolder singleton, which this screen clears when destroyed. The home button broadcasts
 * ACTION_FINISH before closing, which also closes any LiveShowPrepareActivity still registered for
 * it.
 */
package com.ralreren.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.BitmapHolder;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class LiveShowFinishActivity extends BaseActivity {
    public static final String EXTRA_LIVE_NAME = "livename";
    public static final String EXTRA_LIKE_COUNT = "likecount";
    public static final String EXTRA_COMMENT_COUNT = "commentcount";
    public static final String EXTRA_AUDIENCE_NUM = "audiencenum";
    public static final String EXTRA_CITY = "city";
    /**
     * Action that LiveShowPrepareActivity's finishReceiver listens for.
     */
    public static final String ACTION_FINISH = "action_finish";
    @Bind(R.id.live_name)
    TextView liveNameView;
    @Bind(R.id.like_count)
    TextView likeCountView;
    @Bind(R.id.comment_count)
    TextView commentCountView;
    @Bind(R.id.audience_num)
    TextView audienceNumView;
    @Bind(R.id.city)
    TextView cityView;
    @Bind(R.id.surface)
    ImageView surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveshow_finish);
        String name = getIntent().getStringExtra(EXTRA_LIVE_NAME);
        // Counts default to 0 when their extra is absent; a missing name or city extra comes back
        // as null.
        int likeCount = getIntent().getIntExtra(EXTRA_LIKE_COUNT, 0);
        int commentCount = getIntent().getIntExtra(EXTRA_COMMENT_COUNT, 0);
        int audienceNum = getIntent().getIntExtra(EXTRA_AUDIENCE_NUM, 0);
        String city = getIntent().getStringExtra(EXTRA_CITY);
        liveNameView.setText(name);
        likeCountView.setText(String.valueOf(likeCount));
        commentCountView.setText(String.valueOf(commentCount));
        audienceNumView.setText(String.valueOf(audienceNum));
        cityView.setText(city);

        // Shows whatever bitmap the holder has right now. onDestroy clears it, so it must be
        // stored before this screen is created.
        surface.setImageBitmap(BitmapHolder.getInstance().getBitmap());
    }

    @OnClick(R.id.ib_home)
    public void onHomeBtnClick() {
        // Sent before finish so the prepare screen underneath closes too, and back does not land
        // on it.
        sendBroadcast(new Intent(ACTION_FINISH));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapHolder.getInstance().clear();
    }

    /**
     * Writes under the same keys onCreate reads, so every value passed here is displayed; for
     * example likeCount 42 appears as "42".
     */
    public static void start(Context context, String liveName, int likeCount, int commentCount, int audienceNum, String city) {
        Intent intent = ActivityLauncher.createIntent(context, LiveShowFinishActivity.class);
        intent.putExtra(EXTRA_LIVE_NAME, liveName);
        intent.putExtra(EXTRA_LIKE_COUNT, likeCount);
        intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
        intent.putExtra(EXTRA_AUDIENCE_NUM, audienceNum);
        intent.putExtra(EXTRA_CITY, city);
        context.startActivity(intent);
    }
}
