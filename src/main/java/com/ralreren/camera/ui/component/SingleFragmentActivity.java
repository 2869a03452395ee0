/*
 * Sets the status bar color, inflates a single container and fills it with a fragment built from
 * getFragmentClass and getFragmentArguments. On recreation onCreate finds the existing fragment by
 * tag and keeps it, so getFragmentArguments only affects a new instance. replaceFragment swaps in
 * a fresh instance that inherits the old fragment's saved state.
 */
package com.ralreren.camera.ui.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

/**
 * Hosts one fragment whose class comes from getFragmentClass. The class name doubles as the
 * fragment tag.
 */
public abstract class SingleFragmentActivity extends BaseActivity {
    protected Fragment currentFragment;
    private Fragment.SavedState savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; subclasses can override setupStatusBar to change or skip the
        // color.
        setupStatusBar();
        setContentView(R.layout.activity_single_fragment);
        // getFragmentClass must not return null.
        Class<? extends Fragment> aClass = getFragmentClass();
        String className = aClass.getName();
        // After a configuration change the manager has already restored the fragment, so looking
        // it up first avoids adding a second copy.
        currentFragment = getSupportFragmentManager().findFragmentByTag(className);
        if (currentFragment == null) {
            currentFragment = Fragment.instantiate(this, className);
            currentFragment.setArguments(getFragmentArguments());
            getSupportFragmentManager().beginTransaction().add(R.id.single_fragment_container, currentFragment, className).commit();
        }
    }

    /**
     * 设置statusBar为主色调
     */
    protected void setupStatusBar() {
        StatusBarUtil.setStatusBarColor(SingleFragmentActivity.this, getResources().getColor(R.color.nav_color));
    }

    @Override
    protected void onRightImageClick() {
        super.onRightImageClick();
    }

    protected Fragment getCurrentFragment() {
        return currentFragment;
    }


    protected abstract Class<? extends Fragment> getFragmentClass();

    protected Bundle getFragmentArguments() {
        return null;
    }

    protected void replaceFragment() {
        if (currentFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // saveFragmentInstanceState needs currentFragment to be added to this manager.
            Fragment.SavedState state = fm.saveFragmentInstanceState(currentFragment);
            // Detached, not removed, so the old fragment stays in the manager under its tag.
            ft.detach(currentFragment);
            Class<? extends Fragment> aClass = getFragmentClass();
            String className = aClass.getName();
            currentFragment = Fragment.instantiate(this, className);
            currentFragment.setArguments(getFragmentArguments());
            currentFragment.setInitialSavedState(state);
            // commitAllowingStateLoss lets the swap run after onSaveInstanceState, but the change
            // can be lost if the activity state was already saved.
            ft.add(R.id.single_fragment_container, currentFragment, className).commitAllowingStateLoss();
        }
    }
}
