/*
 * Hosts DevicesErrorFragment as its only fragment and sets up the title bar with a delete icon on
 * the right and the back button hidden.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.geneliveman.R;

public class DevicesErrorActivity extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesErrorFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRightImageVisibility(View.VISIBLE);
        setRightImageResource(R.drawable.delete_icon);
        // Hides the back button through the view itself rather than setBackVisibility; either way
        // no back button shows.
        getBackButton().setVisibility(View.GONE);
    }
}
