/*
 * Inflates a fixed loading-failure layout and adds no behavior. Unlike the other fragments here it
 * extends framework android.app.Fragment, so it must be hosted through the framework fragment
 * manager.
 */
package com.ralreren.camera.ui.component;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.geneliveman.R;

public class LoadingFailureFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_failure, container, false);
    }

}
