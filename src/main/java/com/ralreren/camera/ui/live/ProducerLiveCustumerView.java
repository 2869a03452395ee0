/*
 * A ProducerLiveBaseView that inflates fragment_v2_producer_custumer_video as its child and binds
 * it with ButterKnife. Its playback, stop and release methods have empty bodies, and the listener
 * it stores is not called in this class. When detached from the window, it calls release and then
 * unbinds.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class ProducerLiveCustumerView extends ProducerLiveBaseView {
    private PlaybackListener listener;

    public ProducerLiveCustumerView(Context context) {
        super(context);
    }

    @Override
    public void stopLive() {
    }

    public void stopPlayback() {

    }

    public void startPlayback() {

    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false only provides layout params. inflateView
        // adds the returned view itself.
        return inflater.inflate(R.layout.fragment_v2_producer_custumer_video, container, false);
    }

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        // Binding runs only after the child is added, because inflateView calls this hook after
        // addView.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release runs before unbinding, so any bound views would still be set while it runs.
        release();
        ButterKnife.unbind(this);
    }

    public void release() {
    }
}
