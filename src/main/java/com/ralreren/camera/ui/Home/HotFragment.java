/*
 * Shows a pull-to-refresh list of popular items, topped by a banner of focus pictures, and loads
 * the list page by page. A refresh resets paging and requests both the focus pictures and page 1;
 * it runs when the view is first created and on each pull gesture. Scrolling to the last row
 * requests the next page instead. Both requests answer through listener fields that write into
 * homeItems and focusList, which the adapter shares by reference, and then notify it. The
 * requestType field, set just before requestData, decides which requests are sent and whether the
 * list callback replaces or appends rows.
 */
package com.ralreren.camera.ui.Home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.api.FocusPicsRequest;
import com.ralreren.camera.api.PopularContentListRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Focus;
import com.ralreren.camera.bean.HomeItem2;
import com.ralreren.camera.bean.Meta;
import com.ralreren.geneliveman.R;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: Hot页面
 */
public class HotFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "HotFragment";
    protected static final int REQUEST_TYPE_REFRESH = 0;
    protected static final int REQUEST_TYPE_LOAD_MORE = 1;

    //每次加载的条数
    private static final int PAGE_SIZE = 20;
    //当前页码
    private int page = 1;

    /**
     * Cleared only when a page comes back empty, together with setting loadAll. While it is false,
     * a load-more requests the current page number again instead of advancing it.
     */
    boolean hasNextPage = true;
    private boolean loading = false;
    /**
     * Set when the server returns an empty page. It stops the scroll listener and requestData from
     * asking for more until a refresh resets it.
     */
    private boolean loadAll;
    /**
     * Read by requestData and again by the list callback when the response arrives, so it must be
     * set before requestData is called.
     */
    private int requestType = REQUEST_TYPE_REFRESH;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; used for the delayed requests.
     */
    private Handler handler = new Handler();
    /**
     * Holds whichever request requestData started last. During a refresh that is the list request,
     * because it is assigned after the focus request.
     */
    private Cancellable pendingRequest;

    @Bind(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout refreshLayout;
    @Bind(R.id.recyclerView)
    public RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;

    private List<HomeItem2> homeItems = new ArrayList<HomeItem2>();
    private List<Focus> focusList = new ArrayList<Focus>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        focusRequest.setListener(focusCallback);
        homeItemRequest.setListener(homeItemCallback);
        initRecyclerView();
        // The fields outlive the view. When the view is recreated with rows already loaded, the
        // initial request is skipped and the existing rows are shown.
        if (homeItems != null && homeItems.size() == 0) {
            initData();
        }
    }

    private int lastVisiblePosition;

    private void initRecyclerView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);
        // The adapter receives the same list objects the callbacks fill, so clearing or adding to
        // them and then calling notifyDataSetChanged updates the list without a new adapter.
        adapter = new RecyclerViewAdapter(getActivity(), homeItems, focusList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i(TAG, "onScrollStateChanged: lastVisibleItemPosition--->" + lastVisiblePosition);
                // Runs while dragging or settling, not on idle. With 21 rows and last visible
                // position 20, 20 + 1 >= 21 holds and a load-more starts.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisiblePosition + 1 >= adapter.getItemCount() && !loadAll) {
                        boolean isRefreshing = refreshLayout.isRefreshing();
                        Log.i(TAG, "isRefreshing:" + isRefreshing);
                        // The refreshing spinner doubles as the in-flight guard. It is switched on
                        // here synchronously, so later scroll events are ignored until
                        // finishRefresh turns it off.
                        if (!isRefreshing) {
                            refreshLayout.setRefreshing(true);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestType = REQUEST_TYPE_LOAD_MORE;
                                    requestData();
                                }
                            }, 100);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so onScrollStateChanged can tell whether the last row is
                // on screen.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    public void initData() {
        // Posted to the layout's queue rather than set directly, so the spinner is switched on
        // after the view's pending layout work.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        // requestType still holds its initial REFRESH value here, so the first call resets paging
        // and sends both requests.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
                Log.i(TAG, "initData: --->get data");
            }
        }, 1000);
    }


    /**
     * Example: after a refresh page is 1, and each load-more with hasNextPage set requests page 2,
     * then 3, and so on, 20 items each.
     */
    private synchronized void requestData() {
        switch (requestType) {
            case REQUEST_TYPE_REFRESH:
                page = 1;
                loadAll = false;

                pendingRequest = focusRequest.execute();
                pendingRequest = homeItemRequest.loadPage(page, PAGE_SIZE);
                break;
            case REQUEST_TYPE_LOAD_MORE:
                if (!loadAll) {
                    if (hasNextPage) {
                        page++;
                    }
                    pendingRequest = homeItemRequest.loadPage(page, PAGE_SIZE);
                }
                break;
        }
    }

    /**
     * Stops the spinner, which also re-enables scroll-triggered loading, and re-decides whether
     * the adapter shows the focus banner.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        adapter.setLoadFocus(focusList.size() > 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Precondition: homeItems is not empty; on an empty list get(-1) throws
     * IndexOutOfBoundsException.
     */
    private String getLastItemId() {
        return homeItems.get(homeItems.size() - 1).getId();
    }

    FocusPicsRequest focusRequest = new FocusPicsRequest();
    PopularContentListRequest homeItemRequest = new PopularContentListRequest();

    BaseResponseListener<List<Focus>> focusCallback = new BaseResponseListener<List<Focus>>() {
        @Override
        protected void onData(List<Focus> focuses) {
            handleFocus(focuses);
        }

        protected void handleFocus(List<Focus> focus) {
            // A null response keeps the previous focus items. The list may have answered first,
            // so the banner row is (re)decided here too.
            if (focus != null) {
                focusList.clear();
                focusList.addAll(focus);
                adapter.setLoadFocus(focusList.size() > 0);
                adapter.notifyDataSetChanged();
            }
        }
    };

    BaseResponseListener<List<HomeItem2>> homeItemCallback = new BaseResponseListener<List<HomeItem2>>() {
        @Override
        protected void onData(List<HomeItem2> homeItem2s) {
            handleHomeItems(homeItem2s);
        }

        @Override
        protected void showError(Meta meta) {
            super.showError(meta);
            // Undoes the page increment made by requestData so the same page is asked for again. A
            // failed request for page 3 sets page back to 2, and the next load-more requests 3
            // again.
            if (requestType == REQUEST_TYPE_LOAD_MORE && hasNextPage) {
                page--;
            }
            finishRefresh();
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            // For a load-more request, this branch neither stops the spinner nor rolls back the
            // page; only refresh requests are finished here.
            if (requestType == REQUEST_TYPE_REFRESH) {
                finishRefresh();
            }
        }

        protected void handleHomeItems(List<HomeItem2> homeItem2s) {
            // A null list is ignored completely, and the spinner is left as it was.
            if (homeItem2s != null) {

                // Emptiness is judged before blocked items are removed, so a page whose items are
                // all blocked still counts as having a next page.
                if (homeItem2s.size() == 0) {
                    loadAll = true;
                    hasNextPage = false;
                } else {
                    hasNextPage = true;
                }
                Log.i(TAG, "onSuccess: load all is " + loadAll + " , add page is " + hasNextPage);

                if (homeItem2s.size() > 0) {
                    // i advances only when the item stays, because remove(i) shifts the next item
                    // into slot i. For [blocked A, B], A is removed and B is then checked at index
                    // 0.
                    for (int i = 0; i < homeItem2s.size(); ) {
                        if (homeItem2s.get(i).isBlock()) {
                            homeItem2s.remove(i);
                        } else {
                            i++;
                        }
                    }
                }
                // A refresh replaces all rows even when the filtered page is empty. A load-more
                // appends only when something is left after filtering.
                if (requestType == REQUEST_TYPE_REFRESH) {
                    homeItems.clear();
                    homeItems.addAll(homeItem2s);
                } else if (homeItem2s.size() != 0) {
                    Log.i(TAG, "onSuccess: requestType--->REQUEST_TYPE_Load more");
                    homeItems.addAll(homeItem2s);
                }
                adapter.notifyDataSetChanged();
                finishRefresh();
            }
        }
    };

    @Override
    public void onRefresh() {
        // requestType is set inside the delayed task, right before requestData, so requestData
        // sees REFRESH even if a load-more changed it during the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestType = REQUEST_TYPE_REFRESH;
                requestData();
                Log.i(TAG, "onRefresh: --->get data");
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the request held in pendingRequest is cancelled here.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }
}
