/*
 * Shows a static about screen with a fixed host string and the installed package's version name.
 * Entry uses a slide-in transition, and the matching slide-out is applied right after the default
 * back handling.
 */
package com.ralreren.camera.ui.account;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.geneliveman.R;

public class AboutActivity extends BaseActivity {
    private  static final String geneHost = "company.example";

    @Bind(R.id.about_version)
    TextView aboutVersion;
    @Bind(R.id.about_company_url)
    TextView companyUrl;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.nav_color));
        this.setContentView(R.layout.activity_about);
        ActivityTransition.slideInFromRight(this);
        companyUrl.setText(geneHost);
        // This stays as the shown version when the package lookup throws, so the label is filled
        // in either case.
        String version = "1.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (Exception e) {
            // keep the default version text
        }
        // The version string fills the format argument of the resource string, so the surrounding
        // wording comes from resources.
        aboutVersion.setText(getString(R.string.activity_about_version, version));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransition.slideOutToRight(this);
    }
}
