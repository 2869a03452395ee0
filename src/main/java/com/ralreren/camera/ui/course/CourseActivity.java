/*
 * Runs a five-step walkthrough by swapping fragments in one container, R.id.course_fl. Each step's
 * next() handler passes the next step's tag to showFragment: open camera, open Wi-Fi, connect
 * Wi-Fi, input Wi-Fi password, click connect. The last step finishes the activity. getFragment
 * turns a tag into a fragment, and showFragment replaces the container's content with it. Every
 * step after the first goes on the back stack, so Back walks the steps in reverse.
 */
package com.ralreren.camera.ui.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class CourseActivity extends BaseActivity {
    /**
     * These are the step keys the fragments pass to showFragment. getFragment compares them with
     * equals, so any other string yields no fragment.
     */
    protected static final String openCameraTag = "openCameraFragment";
    protected static final String openWifiTag = "openWifiFragment";
    protected static final String connectWifiTag = "connectWifiFragment";
    protected static final String inputWifiPwdTag = "inputWifiPwdFragment";
    protected static final String clickConnectTag = "clickConnectFragment";

    /**
     * Each field holds the last fragment resolved for its step. getFragment overwrites the
     * matching field on every call.
     */
    Fragment openCameraFragment;
    Fragment openWifiFragment;
    Fragment connectWifiFragment;
    Fragment inputWifiPwdFragment;
    Fragment clickConnectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.nav_color));
        setContentView(R.layout.layout_comera_open_course);
        // A non-null bundle means the activity is being recreated and the FragmentManager restores
        // fragments and back stack itself. Showing the first step again would stack a second copy
        // on the restored one.
        if (savedInstanceState == null) {
            showFragment(openCameraTag);
        }
    }

    protected void showFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // For an unknown tag this is null, so nothing is committed and the screen stays unchanged.
        Fragment fragment = getFragment(tag);
        if (fragment != null) {
            ft.replace(R.id.course_fl, fragment);
            // the first step is the root of the course, later steps can be popped back
            if(!openCameraTag.equals(tag)){
                // For example, camera, then Wi-Fi, then connect Wi-Fi leaves two entries, so Back
                // twice returns to the camera step.
                ft.addToBackStack(null);
            }
            ft.commit();
        }
    }

    /**
     * Asks the FragmentManager for a fragment under the tag first. Only when that returns null
     * does it build one by class name through Fragment.instantiate, which uses the no-argument
     * constructor.
     */
    private Fragment getFragment(String tag){
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = null;

        if (openCameraTag.equals(tag)) {
            openCameraFragment = fm.findFragmentByTag(openCameraTag);
            if (openCameraFragment == null) {
                openCameraFragment = CourseOpenCameraFragment.instantiate(this,
                        CourseOpenCameraFragment.class.getName());
            }
            fragment = openCameraFragment;
        } else if (openWifiTag.equals(tag)) {
            openWifiFragment = fm.findFragmentByTag(openWifiTag);
            if (openWifiFragment == null) {
                openWifiFragment = CourseOpenWifiFragment.instantiate(this,
                        CourseOpenWifiFragment.class.getName());
            }
            fragment = openWifiFragment;
        }else if (connectWifiTag.equals(tag)) {
            connectWifiFragment = fm.findFragmentByTag(connectWifiTag);
            if (connectWifiFragment == null) {
                connectWifiFragment = CourseConnectWifiFragment.instantiate(this,
                        CourseConnectWifiFragment.class.getName());
            }
            fragment = connectWifiFragment;
        }
        else if (inputWifiPwdTag.equals(tag)) {
            inputWifiPwdFragment = fm.findFragmentByTag(inputWifiPwdTag);
            if (inputWifiPwdFragment == null) {
                inputWifiPwdFragment = CourseInputWifiPwdFragment.instantiate(this,
                        CourseInputWifiPwdFragment.class.getName());
            }
            fragment = inputWifiPwdFragment;
        }
        else if (clickConnectTag.equals(tag)) {
            clickConnectFragment = fm.findFragmentByTag(clickConnectTag);
            if (clickConnectFragment == null) {
                clickConnectFragment = CourseClickConnectFragment.instantiate(this,
                        CourseClickConnectFragment.class.getName());
            }
            fragment = clickConnectFragment;
        }

        return  fragment;
    }

}
