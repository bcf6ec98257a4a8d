/*
 * Shows a home screen of banners fetched from the server, choosing between a swipeable full-width
 * pager and a scrolling list by the response's layout code, and routes banner clicks to media
 * viewers, a live stream launcher or an app scheme. Presenting the view or calling reload hides
 * both layouts and starts a fetch; in Moot mode a home request must succeed before the banner
 * request, otherwise a single banners request runs. The successful response is kept in
 * bannersResponse, which updateView, both adapters and the analytics logging all read, so they run
 * only after a load has succeeded. Clicks arrive as AbsBanner.BannerEvent objects on an Otto
 * subscriber and are logged with a layout-specific event and the banner's index.
 */
package com.naver.plug.cafe.ui.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SchemeHandler;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.ui.viewer.ArticleMediaViewer;
import com.naver.plug.cafe.ui.viewer.MediaViewerDialog;
import com.naver.plug.cafe.ui.widget.viewpagerindicator.CirclePageIndicator;
import com.naver.plug.cafe.util.AnalyticsTracker;
import com.naver.plug.cafe.util.DisplayUtil;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.ui.viewer.MootMediaViewer;
import com.naver.plug.moot.ui.viewer.MootMediaViewerDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannersFragmentView extends PlugFragmentView {

    /**
     * These serve as ListBannerAdapter's item view types and as the click-logging view type; they
     * must stay 0 and 1 because getViewTypeCount returns 2 and Android requires view types in the
     * range 0 to count minus 1.
     */
    public static final int VIEW_TYPE_MAIN = 0;
    public static final int VIEW_TYPE_SUB = 1;

    private static final Logger logger = Logger.getLogger(BannersFragmentView.class.getSimpleName());

    private ViewGroup fullBannersLayout;
    private ViewGroup mainAndBannersLayout;

    /**
     * Null until the first successful load; the logging methods check for null, while updateView's
     * helpers and FullBannerPagerAdapter assume it is set.
     */
    private Responses.BannersResponse bannersResponse;

    public static BannersFragmentView create(Context context) {

        BannersFragmentView fragment = new BannersFragmentView(context);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public BannersFragmentView(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater) {
        // The layout is inflated with no parent and without attaching, and the lint suppression
        // silences the warning about the null root.
        return inflater.inflate(R.layout.fragment_banners, null, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Both containers are cached here and reload touches them directly, so reload must not run
        // before onViewCreated.
        fullBannersLayout = (ViewGroup) rootView.findViewById(R.id.full_banners_layout);
        mainAndBannersLayout = (ViewGroup) rootView.findViewById(R.id.main_and_banners_layout);
    }

    @Override
    public void markPresented() {
        super.markPresented();
        // Every presentation fetches again rather than reusing bannersResponse.
        reload();
    }

    @Override
    public void reload() {
        logger.debug("reloadData");
        // Both layouts are hidden while loading so the previous layout does not linger; updateView
        // reveals only the one matching the new layout code, and if the code matches neither case
        // both stay hidden.
        fullBannersLayout.setVisibility(View.GONE);
        mainAndBannersLayout.setVisibility(View.GONE);
        loadHomeBanners();
    }

    private void loadHomeBanners() {
        logger.debug("loadHomeResponse");
        if (GlinkConfig.isMoot()) {
            loadMootHome();
        } else {
            // Unlike the Moot path, a failure here leaves both layouts hidden and shows no error
            // view.
            CafeRequests.bannersRequest.execute(getContext(), true, new RequestListener() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    handleResponse((Responses.BannersResponse) response);
                }

                // A plain helper on the anonymous listener, reached only from onSuccess; the cast
                // there assumes this request always yields a BannersResponse.
                public void handleResponse(@NonNull Responses.BannersResponse response) {
                    hideErrorView();
                    updateView(response);
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                }
            });
        }
    }

    private void loadMootHome() {
        // The home response's content is not read; its success only gates the banner request, and
        // a failure shows the error view and stops the chain.
        CafeRequests.requestMootHome(GlinkConfig.getMootId(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                loadMootBanners();
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                showError(error);
            }
        });
    }

    private void loadMootBanners() {
        CafeRequests.mootBannersRequest.execute(getContext(), new RequestListener() {
            @Override
            public void onSuccess(@NonNull Response response) {
                handleMootResponse((MootResponses.MootBannerResponse) response);
            }

            public void handleMootResponse(@NonNull MootResponses.MootBannerResponse response) {
                hideErrorView();
                // The Moot response wraps a BannersResponse in data, so both load paths converge
                // on the same updateView.
                updateView(response.data);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                showError(error);
            }
        });
    }

    private void updateView(Responses.BannersResponse response) {

        logger.debug("updateView");

        this.bannersResponse = response;

        // Codes 1 and 101 select the full pager, and 2, 102 and 103 the list; any other code
        // stores the response but shows nothing, and logSceneEnter then sends no event.
        switch (response.layout) {
            case 1:
            case 101:
                fullBannersLayout.setVisibility(View.VISIBLE);
                mainAndBannersLayout.setVisibility(View.GONE);
                setupFullBanners(fullBannersLayout);
                break;
            case 2:
            case 102:
            case 103:
                fullBannersLayout.setVisibility(View.GONE);
                mainAndBannersLayout.setVisibility(View.VISIBLE);
                setupListBanners(mainAndBannersLayout);
                break;
        }
        // The scene event is sent after each successful load and again from onTabSelected.
        logSceneEnter();
    }

    private void setupFullBanners(ViewGroup fullBannersLayout) {

        ViewPager pagerView = (ViewPager) fullBannersLayout.findViewById(R.id.pager);
        pagerView.setAdapter(new FullBannerPagerAdapter());
        // The page indicator is wired only with two or more pages; getCount reads
        // bannersResponse.mains, so mains must be non-null for the full layouts.
        if (pagerView.getAdapter().getCount() > 1) {
            CirclePageIndicator indicatorView = (CirclePageIndicator) fullBannersLayout.findViewById(R.id.indicator);
            DisplayUtil.setMargins(indicatorView, 0, 0, 0, DisplayUtil.dpToPx(8.0F, 18.0F));
            indicatorView.setFillColor(GlinkConfig.getTheme().POINT_COLOR);
            indicatorView.setViewPager(pagerView);
        }
    }

    private void setupListBanners(ViewGroup mainAndBannersLayout) {
        ListView listView = (ListView) mainAndBannersLayout.findViewById(R.id.list_view);
        ListBannerAdapter bannerAdapter = new ListBannerAdapter(getContext());
        listView.setAdapter(bannerAdapter);
        View topBanner = mainAndBannersLayout.findViewById(R.id.main_banner);
        // With the main banner on top, only mains[0] is shown in the fixed container and the list
        // gets no mains. Example: 2 mains and 3 subs give a top banner plus list indices 0, 1, 2
        // for the subs; otherwise the list holds mains at 0 and 1 and subs at 2, 3, 4.
        if (GlinkConfig.isMainBannerOnTop()) {
            topBanner.setVisibility(View.VISIBLE);
            // Mains are null-checked here, but the else branch hands them straight to setBanners,
            // which iterates them, so there they must be non-null.
            if (bannersResponse.mains != null && bannersResponse.mains.size() > 0) {
                addMainBanner(topBanner, bannersResponse.mains.get(0));
            }
            // setBanners does not assign an index to the top banner in this branch; it keeps
            // whatever index it already holds.
            bannerAdapter.setBanners(Collections.<Responses.BannersResponse.HomeBanner>emptyList(), bannersResponse.banners);
        } else {
            topBanner.setVisibility(View.GONE);
            bannerAdapter.setBanners(bannersResponse.mains, bannersResponse.banners);
        }
    }

    /**
     * removeAllViews runs first so a reload replaces the previous main banner instead of stacking
     * another one.
     */
    private void addMainBanner(View parent, Responses.BannersResponse.HomeBanner banner) {
        BannerMainView mainBannerView = new BannerMainView(getContext());
        mainBannerView.initView(LayoutInflater.from(getContext()), getContext());
        mainBannerView.setBanner(banner, getContext());
        ViewGroup group = (ViewGroup) parent;
        group.removeAllViews();
        group.addView(mainBannerView);
    }


    private void onBannerClicked(Responses.BannersResponse.HomeBanner banner, int viewType) {
        // Banners without a media type are ignored entirely, including the click log.
        if (banner.mediaType == null) {
            return;
        }
        // For "M" in Moot mode the banner's image and video ids are wrapped into a one-item Moot
        // media list shown at position 0; otherwise ArticleMedia.fromBanner converts it and a null
        // result shows nothing. "A" starts a live stream by article id, "I" does nothing but log,
        // "S" opens the app scheme.
        switch (banner.mediaType) {
            case "M":
                if (GlinkConfig.isMoot()) {
                    List<MootResponses.MootMediaResponse.Data> list = new ArrayList<>();
                    MootResponses.MootMediaResponse.Data data = new MootResponses.MootMediaResponse.Data();
                    MootResponses.MootMediaResponse.PostVideo postVideo = new MootResponses.MootMediaResponse.PostVideo();
                    MootResponses.MootMediaResponse.Content content = new MootResponses.MootMediaResponse.Content();
                    content.imageUrl = banner.imageUrl;
                    content.videoId = banner.videoId;
                    postVideo.content = content;
                    data.postVideo = postVideo;
                    list.add(data);
                    MootMediaViewer.show(MootMediaViewerDialog.From.BANNER, list, 0);
                } else {
                    ArticleMedia media = ArticleMedia.fromBanner(banner);
                    if (media != null) {
                        ArticleMediaViewer.show(MediaViewerDialog.From.BANNER, Collections.singletonList(media), 0);
                    }
                }
                break;
            case "A":
                LiveStreamLauncher.start(banner.articleId);
                break;
            case "I":
                break;
            case "S":
                SchemeHandler.open(banner.appScheme);
                break;
        }
        // Reached for every non-null media type, including "I" and unmatched ones; the index is
        // the one written by setBanners.
        logBannerClick(banner.index, viewType);
    }


    @Subscribe
    public void onBannerEvent(AbsBanner.BannerEvent event) {
        // The event's viewType tells main from sub rows, which only the logging uses.
        onBannerClicked(event.banner, event.viewType);
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        logSceneEnter();
    }

    private void logSceneEnter() {
        // Uses the same layout codes as updateView; the null check covers a tab selection before
        // any load has succeeded.
        if (bannersResponse != null) {
            if (bannersResponse.layout == 1) {
                AnalyticsTracker.sendSceneEnter(JackpotEvent.SCENE_ENTER.HOME_LAND_TYPE1);
            } else if (bannersResponse.layout == 2) {
                AnalyticsTracker.sendSceneEnter(JackpotEvent.SCENE_ENTER.HOME_LAND_TYPE2);
            } else if (bannersResponse.layout == 101) {
                AnalyticsTracker.sendSceneEnter(JackpotEvent.SCENE_ENTER.HOME_PORTRAIT_TYPE1);
            } else if (bannersResponse.layout == 102) {
                AnalyticsTracker.sendSceneEnter(JackpotEvent.SCENE_ENTER.HOME_PORTRAIT_TYPE2);
            } else if (bannersResponse.layout == 103) {
                AnalyticsTracker.sendSceneEnter(JackpotEvent.SCENE_ENTER.HOME_PORTRAIT_TYPE3);
            }
        }
    }

    /**
     * Banner 클릭 시 Jackpot 로그
     *
     * @param viewType VIEW_TYPE_MAIN or VIEW_TYPE_SUB
     */
    private void logBannerClick(int index, int viewType) {
        // Layouts 1 and 101 always log as main and 103 always as sub whatever viewType is; 2 and
        // 102 split by viewType. Example: layout 102, sub banner with index 3 sends
        // BANNER_PORTRAIT2_SUB_BANNER with 3.
        if (bannersResponse != null) {
            if (bannersResponse.layout == 1) {
                AnalyticsTracker.sendClick(JackpotEvent.CLICK.BANNER_LANDSCAPE1_MAIN_BANNER, index);
            } else if (bannersResponse.layout == 2) {
                if (viewType == VIEW_TYPE_MAIN) {
                    AnalyticsTracker.sendClick(JackpotEvent.CLICK.BANNER_LANDSCAPE2_MAIN_BANNER, index);
                } else if (viewType == VIEW_TYPE_SUB) {
                    AnalyticsTracker.sendClick(JackpotEvent.CLICK.BANNER_LANDSCAPE2_SUB_BANNER, index);
                }
            } else if (bannersResponse.layout == 101) {
                AnalyticsTracker.sendClick(JackpotEvent.CLICK.BANNER_PORTRAIT1_MAIN_BANNER, index);
            } else if (bannersResponse.layout == 102) {
                if (viewType == VIEW_TYPE_MAIN) {
                    AnalyticsTracker.sendClick(JackpotEvent.CLICK.BANNER_PORTRAIT2_MAIN_BANNER, index);
                } else if (viewType == VIEW_TYPE_SUB) {
                    AnalyticsTracker.sendClick(JackpotEvent.CLICK.BANNER_PORTRAIT2_SUB_BANNER, index);
                }
            } else if (bannersResponse.layout == 103) {
                AnalyticsTracker.sendClick(JackpotEvent.CLICK.BANNER_PORTRAIT3_SUB_BANNER, index);
            }
        }
    }

    /**
     * Resource id 0 is passed because getView is overridden and builds its own row views instead
     * of inflating a resource.
     */
    private class ListBannerAdapter extends ArrayAdapter<ListBannerAdapter.ListItem> {

        ListBannerAdapter(Context context) {
            super(context, 0, new ArrayList<ListItem>());
        }

        /**
         * Indices run continuously across both lists and are written into the banner objects
         * themselves so click logging can read them; clear then addAll replaces the contents, and
         * ArrayAdapter notifies the list on change by default.
         */
        void setBanners(List<Responses.BannersResponse.HomeBanner> mains, List<Responses.BannersResponse.HomeBanner> banners) {
            List<ListItem> items = new ArrayList<>();
            int index = 0;
            for (Responses.BannersResponse.HomeBanner main : mains) {
                main.index = index++;
                items.add(new ListItem(VIEW_TYPE_MAIN, main));
            }
            for (Responses.BannersResponse.HomeBanner banner : banners) {
                banner.index = index++;
                items.add(new ListItem(VIEW_TYPE_SUB, banner));
            }
            clear();
            addAll(items);
        }

        @Override
        public int getViewTypeCount() {
            // Two types let ListView recycle a convertView only into a row of the same type, which
            // is why the casts in createMainView and createSmallView hold.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).viewType;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_MAIN:
                    return createMainView(position, convertView);
                case VIEW_TYPE_SUB:
                    return createSmallView(position, convertView);
                default:
                    // Not reached while setBanners stores only the two view type constants.
                    throw new IllegalStateException("지원하지 않는 view type 입니다.");
            }
        }

        private View createMainView(int position, View convertView) {
            View view = convertView;
            // A new view is built and initialised only when nothing is recycled; setBanner rebinds
            // the row's banner on every call.
            if (view == null) {
                view = new BannerMainView(getContext());
                ((BannerMainView) view).initView(LayoutInflater.from(getContext()), getContext());
            }
            ((BannerMainView) view).setBanner(getItem(position).banner, getContext());
            return view;
        }

        private View createSmallView(int position, View convertView) {
            View view = convertView;
            if (view == null) {
                view = new BannerSmallView(getContext());
                ((BannerSmallView) view).initView(LayoutInflater.from(getContext()), getContext());
            }
            ((BannerSmallView) view).setBanner(getItem(position).banner, getContext());
            return view;
        }


        /**
         * Pairs a row's view type with its banner so getItemViewType and getView can read both.
         */
        class ListItem {
            final int viewType;
            final Responses.BannersResponse.HomeBanner banner;

            ListItem(int viewType, Responses.BannersResponse.HomeBanner banner) {
                this.viewType = viewType;
                this.banner = banner;
            }

        }
    }

    /**
     * One page per main banner; pages are built in instantiateItem and removed in destroyItem, and
     * the page view itself is the key, hence the identity check in isViewFromObject.
     */
    private class FullBannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // setupFullBanners calls this right after setAdapter, so bannersResponse and its mains
            // must already be set.
            return bannersResponse.mains.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BannerFullView view = new BannerFullView(getContext());
            view.initView(LayoutInflater.from(getContext()), getContext());
            view.setBanner(bannersResponse.mains.get(position), getContext());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object key) {
            // key is the view returned by instantiateItem for this position.
            container.removeView((View) key);
        }

        @Override
        public boolean isViewFromObject(View view, Object key) {
            return view == key;
        }
    }
}
