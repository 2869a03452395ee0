/*
 * Shows two preview slots, each holding either the phone's camera preview or a network stream.
 * createArguments packs two URLs and a front-camera flag. onViewCreated fills container1 and
 * container2 by comparing each URL with the "localhost" marker. Stream previews are paused in
 * onPause and pointed back at their URL in the next onResume through resumePending; phone previews
 * are left alone by these lifecycle methods. releaseCameraPreviews runs in both onDestroyView and
 * onDestroy and nulls each field, so the later call finds nothing left to release.
 */
package com.ralreren.camera.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

public class ProducerCompositePreviewFragment extends BaseFragment {
    public static final String KEY_URL1 = "com.ralreren.camera.ui.live.EXTRA_URL1";
    public static final String KEY_URL2 = "com.ralreren.camera.ui.live.EXTRA_URL2";
    public static final String KEY_IS_FRONT_CAMERA = "com.ralreren.camera.ui.live.IS_FRONT_CAMERA";
    /**
     * A URL equal to this marker puts a phone camera preview in that slot instead of a stream.
     */
    public static final String EMPTY_URL = "localhost";
    private static final String TAG = "CompositePreview";
    @Bind(R.id.container1)
    FrameLayout container1;
    @Bind(R.id.container2)
    FrameLayout container2;
    private String url1;
    private String url2;
    /**
     * In each slot onViewCreated sets exactly one of the phone or camera preview fields, and the
     * other stays null.
     */
    PhonePreviewSimpleView phonePreview1;
    PhonePreviewSimpleView phonePreview2;
    CameraPreviewSimpleView3 cameraPreview1;
    CameraPreviewSimpleView3 cameraPreview2;

    /**
     * This is true between onPause and the next onResume. On the first resume it is false, so
     * streams started in onViewCreated are not restarted.
     */
    private boolean resumePending;
    /**
     * onViewCreated overwrites this value, and getBoolean yields false when the key is missing, so
     * the true default holds only until then.
     */
    private boolean frontCamera = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v2_producer_composite_preview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url1 = getArguments().getString(KEY_URL1);
        url2 = getArguments().getString(KEY_URL2);
        frontCamera = getArguments().getBoolean(KEY_IS_FRONT_CAMERA);
        Log.d(TAG, "onViewCreated: url1=" + url1 + " url2=" + url2);
        // For example, url1 equal to EMPTY_URL and url2 any other string gives a phone preview in
        // slot 1 and a stream in slot 2. A null URL also counts as a stream.
        if (isEmptyUrl(url1)) {
            phonePreview1 = addPhonePreview(container1);
        } else {
            cameraPreview1 = addCameraPreview(container1, url1);
        }
        if (isEmptyUrl(url2)) {
            phonePreview2 = addPhonePreview(container2);
        } else {
            cameraPreview2 = addCameraPreview(container2, url2);
        }
    }

    /**
     * Callers should build the fragment's arguments here so the keys match what onViewCreated
     * reads. EMPTY_URL in a slot selects the phone preview.
     */
    public static Bundle createArguments(String url1, String url2, boolean frontCamera) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL1, url1);
        bundle.putString(KEY_URL2, url2);
        bundle.putBoolean(KEY_IS_FRONT_CAMERA, frontCamera);
        return bundle;
    }

    public static boolean isEmptyUrl(String url) {
        // TextUtils.equals accepts null, so a null URL is not treated as empty and gets a camera
        // preview.
        return TextUtils.equals(url, EMPTY_URL);
    }

    private PhonePreviewSimpleView addPhonePreview(FrameLayout container) {
        // Clearing the slot first leaves exactly one preview in it each time it is filled.
        container.removeAllViews();
        PhonePreviewSimpleView phonePreview = new PhonePreviewSimpleView(getActivity(), frontCamera);
        container.addView(phonePreview);
        return phonePreview;
    }

    private CameraPreviewSimpleView3 addCameraPreview(FrameLayout container, String url) {
        container.removeAllViews();
        CameraPreviewSimpleView3 cameraPreview = new CameraPreviewSimpleView3(getActivity());
        cameraPreview.setMatchHeight(true);
        container.addView(cameraPreview);
        // The new view is checked for a playing player, and paused if it has one, before playUrl
        // starts the stream.
        if (cameraPreview.isPlayerPlaying()) {
            cameraPreview.pausePlayer();
        }
        cameraPreview.playUrl(url);
        return cameraPreview;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            if (cameraPreview1 != null) {
                // On resume the player switches back to the stored URL. Null fields, whether phone
                // slots or released previews, are skipped.
                cameraPreview1.switchPlayUrl(url1);
            }
            if (cameraPreview2 != null) {
                cameraPreview2.switchPlayUrl(url2);
            }
            resumePending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraPreview1 != null) {
            cameraPreview1.pausePlayer();
        }
        if (cameraPreview2 != null) {
            cameraPreview2.pausePlayer();
        }
        // This is set even when neither slot holds a stream, in which case onResume only clears
        // it.
        resumePending = true;
    }

    @Override
    public void onDestroy() {
        // onDestroyView has already run releaseCameraPreviews and nulled the fields, so this pass
        // usually releases nothing.
        releaseCameraPreviews();
        super.onDestroy();
    }

    public void releaseCameraPreviews() {
        if (cameraPreview1 != null) {
            cameraPreview1.release();
            // Nulling after release makes a repeated call do nothing and stops onResume or onPause
            // from reaching a released view.
            cameraPreview1 = null;
        }
        if (cameraPreview2 != null) {
            cameraPreview2.release();
            cameraPreview2 = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        releaseCameraPreviews();
    }
}
