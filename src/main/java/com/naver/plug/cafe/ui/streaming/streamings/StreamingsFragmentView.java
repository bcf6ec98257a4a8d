/*
 * A list screen of live streams and recorded videos, covering either all users or one user's
 * profile depending on whether a user id is given. create stores the type and user id in the
 * arguments, and onViewCreated reads them, wires the adapter, scrolling and swipe refresh, then
 * calls reload. reload makes sure the streaming cafe status is cached, fetching it and re-entering
 * if needed, then requests the home data. That data replaces the adapter contents and the
 * liveResponse and vodResponse fields that paging reads from. Each load-more method pages from its
 * last response's metadata and allows one request in flight at a time. The chosen sort is kept in
 * sortBy and applied on each reload.
 */
package com.naver.plug.cafe.ui.streaming.streamings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.api.streaming.StreamingApi;
import com.naver.plug.cafe.api.streaming.StreamingHomeResponse;
import com.naver.plug.cafe.api.streaming.StreamingVideosResponse;
import com.naver.plug.cafe.api.streaming.StreamingsResponse;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.parent.PlugListFragmentView;
import com.naver.plug.cafe.ui.streaming.StreamingManager;
import com.naver.plug.cafe.ui.streaming.viewer.ViewerNavigator;
import com.naver.plug.cafe.ui.streaming.viewer.ViewerPresenterImpl;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.util.AnalyticsTracker;
import com.naver.plug.cafe.util.DisplayUtil;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class StreamingsFragmentView extends PlugListFragmentView {

    private StreamingsAdapter streamingsAdapter;
    /**
     * Holds the latest live page. Its metadata is the cursor for the next live page, and it stays
     * null until the first home load succeeds.
     */
    public StreamingsResponse liveResponse;
    public StreamingVideosResponse vodResponse;
    /**
     * Non-null only while a live page request is running. This blocks duplicate page loads.
     */
    private Request<StreamingsResponse> moreStreamingsRequest;
    private Request<StreamingVideosResponse> moreVideosRequest;
    private View createStreamingButton;
    /**
     * Package-private so the static sort helpers can set it before reloading.
     */
    SORT_BY sortBy;
    private String userId;
    private Type streamingType;
    private SwipeRefreshLayout swipeRefreshLayout;

    public StreamingsFragmentView(Context mContext) {
        super(mContext);
    }

    public static StreamingsFragmentView createAll(Context context) {
        return create(context, null);
    }

    public static StreamingsFragmentView create(Context context, String userId) {
        StreamingsFragmentView fragment = new StreamingsFragmentView(context);

        Bundle args = new Bundle();
        // A null or empty user id selects the all-users list. createAll passes null, so it always
        // yields ALL_STREAMING.
        Type type = TextUtils.isEmpty(userId) ? Type.ALL_STREAMING : Type.PROFILE_STREAMING;
        args.putSerializable("com.naver.glink.ARG_TYPE", type);
        args.putString("com.naver.glink.ARG_USER_ID", userId);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater) {
        // The view is inflated without a parent, so the root's layout params are not resolved
        // against one, which is why the lint warning is suppressed.
        return inflater.inflate(R.layout.fragment_streamings, null, false);
    }

    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        streamingType = (Type) getArguments().getSerializable("com.naver.glink.ARG_TYPE");
        userId = getArguments().getString("com.naver.glink.ARG_USER_ID");
        sortBy = SORT_BY.NEWEST;

        // Adds an 8dp transparent spacer below the last item.
        getListView().addFooterView(DisplayUtil.createSpacer(
                getContext(), getListView(), DisplayUtil.dpToPx(8), android.R.color.transparent));

        streamingsAdapter = new StreamingsAdapter(getContext(), streamingType);
        streamingsAdapter.setLoadMoreListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                loadMoreStreamings();
            }
        });
        streamingsAdapter.setSortClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showSortMenu();
            }
        });
        setListAdapter(streamingsAdapter);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemsCount, int totalItemsCount) {
                // Loads more videos once fewer than 10 items remain past the visible ones. For
                // example, with first visible 20, 8 visible and 35 total, 35 < 38, so it loads.
                // onScroll fires often, and loadMoreVideos' in-flight guard stops duplicate
                // requests.
                if (totalItemsCount < firstVisibleItem + visibleItemsCount + 10) {
                    loadMoreVideos();
                }
            }
        });
        createStreamingButton = v.findViewById(R.id.create_streaming);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(GlinkConfig.getTheme().themeColor);
        swipeRefreshLayout.setOnRefreshListener(StreamingsRefreshListener.create(this));
        // The profile list reserves 48dp at the top and shifts the refresh indicator's start and
        // end offsets to 48dp and 112dp so it clears that space.
        if (streamingType == Type.PROFILE_STREAMING) {
            getListView().addHeaderView(DisplayUtil.createSpacer(getContext(), getListView(), DisplayUtil.dpToPx(48), android.R.color.transparent));
            swipeRefreshLayout.setProgressViewOffset(false, DisplayUtil.dpToPx(48), DisplayUtil.dpToPx(112));
        }

        // Only the profile list shows a back control, and it relaunches the live stream tab.
        if (streamingType == Type.PROFILE_STREAMING) {
            View backView = v.findViewById(R.id.back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    LiveStreamLauncher.launch();
                }
            });
        }

        // Performs the first load as soon as the view is set up.
        reload();
    }

    /**
     * Static entry point that clears any checked list rows before reloading.
     */
    static void refresh(StreamingsFragmentView view) {
        view.getListView().clearChoices();
        view.reload();
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        AnalyticsTracker.sendSceneEnter(JackpotEvent.SCENE_ENTER.STREAMING_LIST);
    }

    private void startLiveStreaming() {
        StreamingManager.startStreaming(getContext(), false);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // Rows wrap their data in Item. A Streaming opens the live viewer and a StreamingVideo
        // opens the VOD viewer, and any other data type does nothing.
        StreamingsAdapter.Item item = (StreamingsAdapter.Item) l.getItemAtPosition(position);
        Object obj = item.data;

        if (obj instanceof StreamingsResponse.Streaming) {
            String streamingId = ((StreamingsResponse.Streaming) obj).streamingId;
            ViewerNavigator.openLive(getContext(), streamingId);
        } else if (obj instanceof StreamingVideosResponse.StreamingVideo) {
            String streamingId = ((StreamingVideosResponse.StreamingVideo) obj).streamingId;
            ViewerNavigator.openVod(getContext(), streamingId);
        }
    }

    @Override
    public void reload() {
        // On an unsupported SDK version nothing is requested and the list is left as it is.
        if (!StreamingManager.isSdkVersionSupported()) {
            return;
        }
        // The cafe status supplies liveAuthority. If it is not cached yet, it is fetched for the
        // configured lounge and reload runs again on success. On failure the flow stops here.
        Responses.CafeStatus cachedResponse = CafeRequests.forStreamingCafeRequest.getCachedResponse();
        if (cachedResponse == null) {
            CafeRequests.forStreamingCafeRequest.param("loungeNo", GlinkConfig.getLoungeSettings().getLoungeNo()).execute(getContext(), new RequestListener<Responses.CafeStatus>() {
                @Override
                public void onSuccess(@NonNull Responses.CafeStatus response) {
                    reload();
                }
            });
            return;
        }

        if (streamingType == Type.ALL_STREAMING) {
            // The start-streaming button is shown only when a publisher is available and the cafe
            // status grants live authority, and only on the all-users list.
            boolean enabled = StreamingManager.isPublisherAvailable() && cachedResponse.liveAuthority;
            createStreamingButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
            GlinkConfig.getTheme().applyBackground(createStreamingButton, R.drawable.cf_btn_flvideo);
            createStreamingButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    startLiveStreaming();
                    AnalyticsTracker.sendClick(JackpotEvent.CLICK.STREAMING_LIST_LIVE_START, 0);
                }
            });
        }

        // The sort is sent as its int code, 0 for newest and 1 for views. The whole home payload
        // is fetched again rather than re-sorted locally.
        StreamingApi.getHome(userId, sortBy.getType())
                .showProgress(true)
                .execute(getContext(), new RequestListener<StreamingHomeResponse>() {
                    @Override
                    public void onSuccess(@NonNull StreamingHomeResponse response) {
                        // A successful home load resets both paging cursors to the first pages it
                        // returned.
                        streamingsAdapter.setHomeData(response, sortBy);
                        liveResponse = response.live;
                        vodResponse = response.vod;
                        hideErrorView();
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        showError(error);
                    }

                    @Override
                    public void onFinally(StreamingHomeResponse response, PlugError error) {
                        // Stops the pull-to-refresh spinner on both success and failure.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMoreStreamings() {
        if (moreStreamingsRequest != null) return;
        // No paging can happen before a home load has set liveResponse.
        if (liveResponse == null) return;

        StreamingsResponse.Metadata metadata = liveResponse.metadata;
        // A last flag marks the final page, and lastStreamingId is the cursor for the following
        // request.
        if (metadata != null && !metadata.last) {
            moreStreamingsRequest = StreamingApi.getStreamings(userId, metadata.lastStreamingId);
            moreStreamingsRequest.execute(getContext(), new RequestListener<StreamingsResponse>() {
                @Override
                public void onSuccess(@NonNull StreamingsResponse response) {
                    // Replacing the stored response advances the cursor for the next page.
                    liveResponse = response;
                    streamingsAdapter.appendLiveStreamings(response);
                }

                @Override
                public void onFinally(StreamingsResponse response, PlugError error) {
                    // Cleared in onFinally, so a failed request also frees the guard and allows a
                    // retry.
                    moreStreamingsRequest = null;
                }
            });
        }
    }

    private void loadMoreVideos() {
        if (moreVideosRequest != null) return;
        if (vodResponse == null) return;

        StreamingVideosResponse.Metadata metadata = vodResponse.metadata;
        if (metadata != null && !metadata.last) {
            // Video paging also carries the current sort code, so pages follow the active sort.
            moreVideosRequest = StreamingApi.getVideos(userId, metadata.lastStreamingId, sortBy.getType());
            moreVideosRequest.execute(getContext(), new RequestListener<StreamingVideosResponse>() {
                @Override
                public void onSuccess(@NonNull StreamingVideosResponse response) {
                    vodResponse = response;
                    streamingsAdapter.appendVodVideos(response);
                }

                @Override
                public void onFinally(StreamingVideosResponse response, PlugError error) {
                    moreVideosRequest = null;
                }
            });
        }
    }

    @Subscribe
    public void onViewerEvent(ViewerPresenterImpl.DeletedEvent event) {
        // Drops a deleted stream from the adapter by the event's id.
        streamingsAdapter.removeStreaming(event.eventId);
    }

    @Subscribe
    public void onLoginChanged(LoginHelper.LoginChangedEvent event) {
        // A login change reloads the list and re-evaluates the start-streaming button.
        reload();
    }

    public void showSortMenu() {
        List<Pair<String, Runnable>> menuItems = new ArrayList<>();
        // Each entry pairs a label with the Runnable created for that choice from this view.
        menuItems.add(new Pair<>(getResString(R.string.search_recent), FragmentUpdateRunnable.create(this)));
        menuItems.add(new Pair<>(getResString(R.string.live_vod_sort_viewcount), FragmentRefreshRunnable.create(this)));

        showItemsDialog("Sort", menuItems);
    }

    /**
     * Changing the sort reloads from the first page with the new code.
     */
    static void sortByNewest(StreamingsFragmentView view) {
        view.sortBy = SORT_BY.NEWEST;
        view.reload();
    }

    static void sortByViews(StreamingsFragmentView view) {
        view.sortBy = SORT_BY.VIEWS;
        view.reload();
    }

    /**
     * Each constant carries the int code sent to the streaming API.
     */
    public enum SORT_BY {
        NEWEST(0),
        VIEWS(1);

        final int type;

        SORT_BY(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Fixed at creation by whether a user id was given, and read back in onViewCreated.
     */
    enum Type {
        ALL_STREAMING,
        PROFILE_STREAMING
    }
}
