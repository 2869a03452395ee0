/*
 * Only sets the followers layout on top of BaseActivity and adds no behavior of its own.
 */
package com.ralreren.camera.ui.account;

import android.os.Bundle;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.geneliveman.R;

public class FollowersActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_followers);
    }
}
