/*
 * Shows the video standard values from WifiApi.CameraParams as a single-choice list, with the
 * current value passed to start checked. A tap returns the tapped value with RESULT_OK and closes
 * the screen, while backing out returns no value. Because start uses the fragment's
 * startActivityForResult, the result reaches that fragment's onActivityResult with request code 1.
 */
package com.ralreren.camera.ui.camera.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.WifiApi;

import java.util.Arrays;

/**
 * Picks the video standard (PAL or NTSC). The choice goes back to the calling fragment under
 * "standard_type" with request code 1.
 */
public class CameraVideoStandardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] standards = WifiApi.CameraParams.VIDEO_STANDARD_VALUES;
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, standards));
        // The checked row is found by matching the current string against the same array the
        // adapter shows, so list positions and array indexes agree.
        listView.setItemChecked(Arrays.asList(standards).indexOf(getIntent().getStringExtra("standard_type")), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes standards directly because the adapter was built from that
                // array.
                setResult(RESULT_OK, new Intent().putExtra("standard_type", standards[position]));
                finish();
            }
        });
        ((FrameLayout) findViewById(R.id.base_v2_content_container)).addView(listView);
    }

    public static void start(Fragment fragment, String current) {
        Intent intent = new Intent(fragment.getContext(), CameraVideoStandardActivity.class);
        intent.putExtra("standard_type", current);
        fragment.startActivityForResult(intent, 1);
    }
}
