/*
 * Hosts the rank list as a child RankListFragment and shows a no-network view that follows
 * connectivity. onViewCreated binds views, adds the child list once, sets the no-network view from
 * the current network state and registers with ConnectivityMonitor; onDestroyView unregisters.
 * Tapping the title refreshes the child list and scrolls it to the top.
 */
package com.ralreren.camera.ui.rank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ble.ConnectivityListener;
import com.ralreren.camera.ble.ConnectivityMonitor;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.WifiUtils;
import com.ralreren.geneliveman.R;

public class RankFragment extends BaseFragment implements ConnectivityListener {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater lf, @Nullable ViewGroup vg, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return lf.inflate(R.layout.fragment_rank, vg, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.bind(this, v);

        // Adds the list only when the child manager reports no fragments (an empty list with this
        // support library), so a recreated view does not stack a second list.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.rank_container, Fragment.instantiate(getActivity(), RankListFragment.class.getName()))
                    .commit();
        }

        // Sets the no-network view from the current state, because the listener only reports later
        // changes.
        boolean netWork = WifiUtils.isAnyNetworkConnected(getContext());
        showNoNetwork(netWork);
        // This registration is undone in onDestroyView, so each created view has exactly one
        // listener entry.
        ConnectivityMonitor.getInstance(getContext()).addListener(this);

    }

    @OnClick(R.id.rank_v2_title)
    void goTopAndRefresh() {
        if (StatusBarUtil.isRefreshAllowed()) {
            // Assumes the first child fragment is the RankListFragment added in onViewCreated.
            RankListFragment fragment = (RankListFragment) getChildFragmentManager().getFragments().get(0);
            // Shows the spinner before refreshing. RankListFragment hides it in onFinish when the
            // finished request was a refresh.
            fragment.getRefreshLayout().setRefreshing(true);
            fragment.onRefresh();
            fragment.getRecyclerView().smoothScrollToPosition(0);
        }

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        showNoNetwork(isConnected);
    }

    public void showNoNetwork(boolean isConnected) {
        if (!isConnected) {
            noIntenetItem.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space, so the content does not shift when
            // connectivity changes.
            noIntenetItem.setVisibility(View.INVISIBLE);
        }
    }

    @Bind(R.id.no_network_item_rank)
    View noIntenetItem;

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView, while getContext still returns the fragment's
        // context.
        ConnectivityMonitor.getInstance(getContext()).removeListener(this);
        super.onDestroyView();
    }

}
