/*
 * Opens PanoPlayFragment in a single-fragment activity, launched with a stream URL and optionally
 * the Pano it belongs to.
 */
package com.ralreren.camera.ui.pano;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralreren.camera.bean.Pano;
import com.ralreren.camera.ui.component.SingleFragmentActivity;

public class PanoPlayActivity extends SingleFragmentActivity{
    /**
     * Intent extra keys shared by both start overloads.
     */
    public static final String EXTRA_PLAY_URL = "pano_play_url";
    public static final String EXTRA_PANO_BEAN = "pano_bean";

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return PanoPlayFragment.class;
    }

    public static void start(Context context, String streamUrl){
        Intent intent = new Intent(context, PanoPlayActivity.class);
        intent.putExtra(EXTRA_PLAY_URL, streamUrl);
        context.startActivity(intent);
    }

    /**
     * Like the two-argument start but also attaches the Pano under EXTRA_PANO_BEAN; the other
     * overload leaves that extra absent.
     */
    public static void start(Context context, String streamUrl, Pano pano){
        Intent intent = new Intent(context, PanoPlayActivity.class);
        intent.putExtra(EXTRA_PLAY_URL, streamUrl);
        intent.putExtra(EXTRA_PANO_BEAN, pano);
        context.startActivity(intent);
    }
}
