/*
 * Plays two video streams at once, each through its own LetvPlayer drawing into its own
 * TextureView, and a tap on either view trades the two containers' positions. onCreate first binds
 * the views and installs their surface listeners, then builds and configures both players. Each
 * prepareAsync is posted to its view, and the state listener starts a player once preparation
 * completes. The surface listeners give the player a new Surface and call regain when a texture
 * appears, and suspend the player when the texture goes away. onPause pauses both players and
 * onResume restarts them; onDestroy stops and releases them, and volume-down saves the main view's
 * frame as a PNG.
 */
package com.ralreren.camera.ui.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralreren.geneliveman.R;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MorePlayerChangeActivity extends Activity implements View.OnClickListener {
    private LetvPlayer mainPlayer;
    private LetvPlayer assistPlayer;
    private FrameLayout mainLayout;
    private FrameLayout assistLayout;
    private TextureView mainView;
    private TextureView assistView;
    /**
     * Both skip flags start false and gate the pause and start calls in onPause and onResume; a
     * player whose flag is true is left alone across those calls.
     */
    private boolean mainPlayerSkipped = false;
    private boolean assistPlayerSkipped = false;
    /**
     * onPause sets this and onResume clears it, so the first resume after creation starts nothing
     * and playback start is left to the prepare-complete callback.
     */
    private boolean resumeNeeded = false;
    /**
     * Flips on every swap and decides which container swapViews raises, so the one in
     * assistLayout's starting slot is drawn on top.
     */
    private boolean layoutSwapped = false;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_more_players_layout);
        bindViews();
        setupPlayers();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Captures the main TextureView's current frame even after a swap has moved it,
                // and returning true consumes the key so the system volume does not change.
                saveScreenshot("LeScreenShotDemo", mainView.getBitmap());
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Deletes any earlier file of the same name, then writes the bitmap as PNG under that name in
     * /sdcard. PNG is lossless, so the quality value 90 has no effect. I/O failures are printed
     * and not rethrown.
     */
    public void saveScreenshot(final String fileName, Bitmap bitmap) {
        File f = new File("/sdcard/", fileName + ".png");
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after bindViews so each PlayContext can be given its TextureView. Each player gets its
     * own context, parameter bundle and state listener before preparation starts.
     */
    private void setupPlayers() {
        mainPlayer = new LetvPlayer();
        assistPlayer = new LetvPlayer();
        PlayContext mainPlayContext = new PlayContext(this);
        PlayContext assistPlayContext = new PlayContext(this);
        mainPlayContext.setVideoContentView(mainView);
        assistPlayContext.setVideoContentView(assistView);
        mainPlayContext.setUsePlayerProxy(true);
        assistPlayContext.setUsePlayerProxy(true);
        mainPlayer.setPlayContext(mainPlayContext);
        assistPlayer.setPlayContext(assistPlayContext);
        mainPlayer.init();
        assistPlayer.init();
        Bundle mainBundle = new Bundle();
        mainBundle.putInt("playMode", 4100);
        mainBundle.putString("uuid", "YOUR_MAIN_UUID");
        mainBundle.putString("vuid", "YOUR_MAIN_VUID");
        // Parameters are applied by player id, so each bundle reaches only the player that
        // produced that id.
        mainPlayer.setParameter(mainPlayer.getPlayerId(), mainBundle);

        Bundle assistBundle = new Bundle();
        assistBundle.putInt("playMode", 4100);
        assistBundle.putString("uuid", "YOUR_ASSIST_UUID");
        assistBundle.putString("vuid", "YOUR_ASSIST_VUID");
        assistPlayer.setParameter(assistPlayer.getPlayerId(), assistBundle);
        mainPlayer.setOnPlayStateListener(mainPlayStateListener);
        assistPlayer.setOnPlayStateListener(assistPlayStateListener);

        // Posting delays prepareAsync until the view's message queue runs, after onCreate returns;
        // a post made before the view is attached is held until it attaches.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                mainPlayer.prepareAsync();
            }
        });
        assistView.post(new Runnable() {
            @Override
            public void run() {
                assistPlayer.prepareAsync();
            }
        });

    }

    /**
     * The surface listeners are installed before setupPlayers creates the players, which is why
     * their callbacks check the player for null.
     */
    private void bindViews() {
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        assistLayout = (FrameLayout) findViewById(R.id.assist_layout);
        mainView = (TextureView) findViewById(R.id.main);
        assistView = (TextureView) findViewById(R.id.assist);
        mainView.setSurfaceTextureListener(mainSurfaceListener);
        assistView.setSurfaceTextureListener(assistSurfaceListener);
        mainView.setOnClickListener(this);
        assistView.setOnClickListener(this);
        // Only the main view keeps the screen awake, and only while it is visible.
        mainView.setKeepScreenOn(true);
    }

    private TextureView.SurfaceTextureListener mainSurfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (mainPlayer != null) {
                // Each time a texture becomes available it is wrapped in a fresh Surface, because
                // the texture released on destroy is replaced by a new one when the view comes
                // back.
                mainPlayer.setDisplay(new Surface(surface));
                mainPlayer.regain();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (mainPlayer != null) {
                mainPlayer.suspend();

            }
            // Returning true lets the TextureView release the SurfaceTexture itself after the
            // player is suspended.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private TextureView.SurfaceTextureListener assistSurfaceListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    if (assistPlayer != null) {
                        assistPlayer.setDisplay(new Surface(surface));
                        assistPlayer.regain();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (assistPlayer != null) {
                        assistPlayer.suspend();
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            };

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume that follows a pause restarts playback; the first start comes from the
        // prepare-complete state instead.
        if (resumeNeeded) {
            if (!mainPlayerSkipped && mainPlayer != null) {
                mainPlayer.start();
            }
            if (!assistPlayerSkipped && assistPlayer != null) {
                assistPlayer.start();
            }
        }
        resumeNeeded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumeNeeded = true;
        if (!mainPlayerSkipped && mainPlayer != null) {
            mainPlayer.pause();
        }
        if (!assistPlayerSkipped && assistPlayer != null) {
            assistPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainPlayer != null) {
            // Each player is stopped before it is released; the null checks cover a player that
            // was never created.
            mainPlayer.stop();
            mainPlayer.release();
        }
        if (assistPlayer != null) {
            assistPlayer.stop();
            assistPlayer.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mainView) {
            swapViews();
        } else if (v == assistView) {
            swapViews();
        }
    }

    /**
     * Exchanges the two containers' layout params, so each takes the other's position and size;
     * both parents must use RelativeLayout params or the casts fail. Example: with layoutSwapped
     * false, mainLayout moves into assistLayout's slot and is raised; on the next swap
     * assistLayout moves back and is raised.
     */
    private void swapViews() {
        RelativeLayout.LayoutParams mainLayoutParam = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        RelativeLayout.LayoutParams assistLayoutParam = (RelativeLayout.LayoutParams) assistLayout.getLayoutParams();
        mainLayout.setLayoutParams(assistLayoutParam);
        assistLayout.setLayoutParams(mainLayoutParam);
        if (!layoutSwapped) {
            mainLayout.bringToFront();
        } else {
            assistLayout.bringToFront();
        }
        layoutSwapped = !layoutSwapped;
    }


    private OnPlayStateListener mainPlayStateListener = new OnPlayStateListener() {
        @Override
        public void videoState(int what, Bundle bundle) {
            switch (what) {
                // prepare completed
                case 4:
                    mainPlayer.start();
                    break;
            }
        }
    };
    private OnPlayStateListener assistPlayStateListener = new OnPlayStateListener() {
        @Override
        public void videoState(int what, Bundle bundle) {
            switch (what) {
                // prepare completed
                case 4:
                    assistPlayer.start();
                    break;
            }
        }
    };
}
