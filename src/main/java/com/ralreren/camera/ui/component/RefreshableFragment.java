/*
 * Wraps a subclass content view in a SwipeRefreshLayout and loads one value through an ApiRequest.
 * onViewCreated gets the request from createProvider and attaches the shared callback, and each
 * refresh executes it. The callback passes data to onDataLoaded, errors to an optional toast and
 * onRequestError, and meta to onMetaReceived. task holds the pending request only until onFinish,
 * so onDestroyView cancels a request only while it is still running.
 */
package com.ralreren.camera.ui.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.api2.ErrorMessages;
import com.ralreren.camera.bean.Meta;
import com.ralreren.geneliveman.R;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.HttpException;

import umeng.analytics.LiveEventTracker;

public abstract class RefreshableFragment<Data> extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ApiRequest<Data> dataProvider;
    private Cancellable task;
    private BaseResponseListener<Data> callback = new BaseResponseListener<Data>() {

        @Override
        protected void onData(Data data) {
            onDataLoaded(data);
        }

        @Override
        public void onError(HttpException ex) {
            super.onError(ex);
            if (shouldShowError()) {
                // The toast text comes from ErrorMessages, chosen by the exception's error type.
                Toast.makeText(getActivity(), ErrorMessages.getMessage(ex.getErrorType()), Toast.LENGTH_SHORT).show();
            }
            RefreshableFragment.this.onRequestError(ex);
        }

        @Override
        protected void showError(Meta meta) {
            super.showError(meta);
            onMetaReceived(meta);
        }

        @Override
        protected void onFinish() {
            stopRefreshing();
            task = null;
        }
    };
    private SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_base_refreshable_view, container, false);
        // The SwipeRefreshLayout itself becomes the parent of the subclass view; it is found by id
        // and used as a plain ViewGroup here.
        ViewGroup contentView = (ViewGroup) ret.findViewById(R.id.refreshLayout);
        contentView.addView(createContentView(inflater, container));
        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The null check allows a layout without refreshLayout; stopRefreshing guards the same
        // way.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        }
        dataProvider = createProvider();
        if (dataProvider != null) {
            dataProvider.setListener(callback);
        }
    }

    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onRefresh() {
        // With no provider, a refresh sends only the analytics report.
        if (dataProvider != null) {
            task = dataProvider.execute();
        }
        //友盟添加,刷新,下拉动作
        LiveEventTracker.reportPushDown();
    }

    protected abstract void onDataLoaded(Data data);

    protected abstract ApiRequest<Data> createProvider();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            task.cancel();
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Hook for the meta passed to showError, called after the base listener has handled it.
     */
    protected void onMetaReceived(Meta meta) {

    }

    protected void onRequestError(HttpException ex) {

    }
}
