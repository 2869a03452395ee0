/*
 * Extends the base preview with URL handling and aspect-ratio resizing. playUrl chooses, by the
 * player's status, between a first setDataSource with prepareAsync and a resetPlay. The start,
 * stop, reset, pause and switch methods forward to the inherited player when one exists.
 * onVideoSize, which the base class calls on the video-size state, resizes this view to the
 * video's ratio under the resize, resizeOnce and matchHeight flags. release() drops the player,
 * and the base class builds a new one the next time the view is attached to a window.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CameraPreviewSimpleView3 extends CameraPreviewBaseView {

    private static final String LOG_TAG = "xxx";
    /**
     * Last URL passed to playUrl, stored even when it is empty or there is no player.
     */
    private String url;
    /**
     * Master switch for onVideoSize; on by default.
     */
    private boolean resize = true;
    /**
     * Together with sized, allows only the first applied resize.
     */
    private boolean resizeOnce;
    private boolean sized;
    /**
     * Keeps the measured height when true, the measured width otherwise.
     */
    private boolean matchHeight;

    public CameraPreviewSimpleView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraPreviewSimpleView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreviewSimpleView3(Context context) {
        super(context);
    }

    public void setResizeOnce(boolean resizeOnce) {
        this.resizeOnce = resizeOnce;
    }

    public void setMatchHeight(boolean matchHeight) {
        this.matchHeight = matchHeight;
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    /**
     * 视频开始播放准备
     */
    public void playUrl(String dataUrl) {
        this.url = dataUrl;
        // Empty URLs or a released player leave the player untouched.
        if (player != null && !TextUtils.isEmpty(url)) {
            int playerStatus = player.getStatus();
            Log.i(LOG_TAG, "start: play status--->" + playerStatus);
            // 0: idle, the data source is not set yet
            if (playerStatus == 0) {
                Log.i(LOG_TAG, "start: set dataSource and prepareAsync");
                Log.i(LOG_TAG, "start: dataSource--->" + url);

                player.setDataSource(url);
                player.prepareAsync();
            } else {
                // Any non-idle status switches the source through resetPlay instead of preparing
                // again.
                player.resetPlay(url);
            }
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            // Clearing the field makes every forwarding method a no-op until a reattach recreates
            // the player.
            player = null;
        }
    }

    @Override
    protected void onVideoSize() {
        if (!resize || (resizeOnce && sized)) {
            return;
        }
        if (player == null) {
            return;
        }
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        Log.d(LOG_TAG, "resizeSurface: width=" + width + " height=" + height);
        // Example: 1280x720 gives a ratio of about 1.78, inside the accepted range of 1 to 2;
        // portrait video (ratio below 1) and ratios above 2 are ignored.
        float ratio = (float) width / height;
        if (ratio > 2 || ratio < 1) {
            return;
        }
        if (matchHeight) {
            // 高度不变，宽度调整
            int toHeight = getMeasuredHeight();
            // E.g. a height of 600 gives width (int) 1066.67 = 1066.
            int toWidth = (int) (toHeight * ratio);
            setLayoutParams(createLayoutParams(toWidth, toHeight));
        } else {
            // 宽度不变，高度调整
            int toWidth = getMeasuredWidth();
            Log.d(LOG_TAG, "resizeSurface: " + toWidth);
            // E.g. a width of 1080 gives height (int) 607.5 = 607.
            int toHeight = (int) (toWidth / ratio);
            setLayoutParams(createLayoutParams(toWidth, toHeight));
        }
        // Set only after a size was applied, so rejected ratios do not count toward resizeOnce.
        sized = true;
    }

    /**
     * Returns params of the parent's own class so that the parent accepts them; the fresh params
     * carry no earlier margins or rules.
     */
    private ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        Log.d(LOG_TAG, "geneLayoutParams: " + width + "," + height);
        ViewParent parent = getParent();
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        } else if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        } else {
            return new ViewGroup.LayoutParams(width, height);
        }
    }

    @Override
    public void setOnPreparedListener(PreparedListener p) {
        this.preparedListener = p;
    }

    @Override
    public void setOnErrorListener(ErrorListener er) {
        this.errorListener = er;
    }

    public void startPlayer() {
        if (player != null) {
            player.start();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    public void resetPlayer() {
        if (player != null) {
            player.reset();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 播放器切换播放地址
     * 
     * @param playUrl
     *            播放地址
     */
    public void switchPlayUrl(String playUrl) {
        if (player != null) {
            player.resetPlay(playUrl);
        }
    }

    public boolean isResizeEnabled() {
        return false;
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public boolean isPlayerPlaying() {
        return player != null && player.isPlaying();
    }

}
