/*
 * A fragment that only inflates the static item_pano_fragment layout without attaching it to the
 * container, and adds no state or behaviour to BaseFragment.
 */
package com.ralreren.camera.ui.Home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

public class PanoFrangment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_pano_fragment, container, false);
    }
}
