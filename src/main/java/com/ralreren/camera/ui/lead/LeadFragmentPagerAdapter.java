/*
 * Pager adapter that serves pages straight from a fragment list supplied by the caller, counting
 * and indexing that list. The list is kept by reference, so later changes to it show through here.
 */
package com.ralreren.camera.ui.lead;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class LeadFragmentPagerAdapter extends FragmentPagerAdapter{
    ArrayList<Fragment> fragments;

    public LeadFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
