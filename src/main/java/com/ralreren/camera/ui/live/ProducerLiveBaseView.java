/*
 * An abstract FrameLayout base for the producer's live content views. A subclass supplies its
 * layout through createView, and the caller sets pathUrl and then calls inflateView, which adds
 * the created view as this layout's child. Subclasses must also implement stopLive, and they
 * report playback events through PlaybackListener.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class ProducerLiveBaseView extends FrameLayout {
    /**
     * Subclasses read this as the media source. ProducerLiveVideoview passes it to setVideoPath,
     * so set it before playback starts.
     */
    protected String pathUrl;

    public ProducerLiveBaseView(Context context) {
        super(context);
    }

    public ProducerLiveBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProducerLiveBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    /**
     * Creates the child with this as its parent, adds it, and only then calls onViewInflated.
     * Subclasses can therefore bind views in onViewInflated. No saved state is passed.
     */
    public void inflateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = createView(inflater, this, null);
        addView(view);
        onViewInflated(view, null);
    }

    public abstract View createView(LayoutInflater inflater, @Nullable ViewGroup parent,
                                    @Nullable Bundle savedInstanceState);

    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
    }

    public abstract void stopLive();

    public interface PlaybackListener {
        void onPrepared();

        /**
         * The returned value is handed back to the MediaPlayer error callback, so true marks the
         * error as handled.
         */
        boolean onError();
    }
}
