/*
 * An abstract FrameLayout base for simpler producer live views that carry push-stream settings:
 * the Live object, host, push URL, MAC and LMDevice. Callers set these through setters and then
 * call inflateView, which adds the subclass's created view and calls onViewInflated. Subclasses
 * must implement createView, stopLive and release. A ready flag, true from the start, can be read
 * and changed by callers.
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

import com.ralreren.camera.bean.Live;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public abstract class ProducerLiveSimpleBaseView extends FrameLayout {
    /**
     * These fields are only stored here. They stay null until their setters are called, so
     * subclasses must allow for unset values or require the setters to run first.
     */
    protected Live live;
    protected String host;
    protected String pushUrl;
    protected String mac;
    protected LMDevice device;
    /**
     * Starts true, so isReady reports ready until setReady(false) is called.
     */
    private boolean ready  = true;

    public ProducerLiveSimpleBaseView(Context context) {
        super(context);
    }

    public ProducerLiveSimpleBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProducerLiveSimpleBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDevice(LMDevice device) {
        this.device = device;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * Same order as ProducerLiveBaseView: create the view with this as parent, add it, then notify
     * the subclass.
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
    /**
     * Unlike ProducerLiveBaseView, every subclass must define release.
     */
    public abstract void release();
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
