package com.letv.controller;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the closed player SDK's play context: it only holds the view the video would be
 * shown in. Nothing is rendered.
 */
public class PlayContext {

    private Context context;
    private View videoContentView;
    private boolean usePlayerProxy;

    public PlayContext(Context context) {
        this.context = context;
    }

    public void setUsePlayerProxy(boolean usePlayerProxy) {
        this.usePlayerProxy = usePlayerProxy;
    }

    public void setVideoContentView(View view) {
        this.videoContentView = view;
    }

    public View getVideoContentView() {
        return videoContentView;
    }

    public void destory() {
        videoContentView = null;
        context = null;
    }
}
