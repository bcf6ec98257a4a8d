/*
 * Hosts the tab strip and switches the content area between tab fragments. On first creation it
 * asks for the cafe status, builds the tab list from whether a live stream is on, draws one view
 * per tab and opens the tab and target named by the StartTo argument. When the status request
 * fails or the SDK version is unsupported, default tabs are used and loaded stays false, so
 * onStreamingPolled can rebuild later. Badges come from the cafe status and live alarms and are
 * redrawn by rebinding each tab view's holder. Choosing another channel reloads that lounge's home
 * and rebuilds the tabs the same way, keeping an attached banner tab.
 */
package com.naver.plug.cafe.ui.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.alarm.LiveAlarmMessage;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.login.LoginPreferences;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.CafeInfoFragmentView;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.parent.plugfragment.ItemsDialogFragmentView;
import com.naver.plug.cafe.ui.streaming.StreamingManager;
import com.naver.plug.cafe.ui.widget.progress.PlugProgressbar;
import com.naver.plug.cafe.util.DisplayUtil;
import com.naver.plug.cafe.util.WidgetPrefs;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.lounge.Lounge;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TabsFragmentView extends PlugFragmentView {
    private ViewGroup tabsContainer;
    private PlugProgressbar progressBar;

    /**
     * Null until a load or setupTabs fills it; after replaceTabs it is an unmodifiable list.
     * Lookups go through findTab.
     */
    private List<Tab> tabs;
    /**
     * Type of the tab on screen; null before the first selection, so findTab finds no previous tab
     * then.
     */
    private Tab.Type selectedTabType;
    private StartTo startTo;
    /**
     * True once tabs were built from a successful status reply; onStreamingPolled rebuilds only
     * while it is false.
     */
    private boolean loaded;

    public TabsFragmentView(Context context) {
        super(context);
    }

    /**
     * StartTo travels in the arguments bundle and is read back in onCreate.
     */
    public static TabsFragmentView newInstance(Context context, StartTo startTo) {
        TabsFragmentView fragmentView = new TabsFragmentView(context);
        Bundle args = new Bundle();
        args.putParcelable("com.naver.glink.ARG_START_TO", startTo);
        fragmentView.setArguments(args);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments startTo stays null, but openStartTo reads startTo.tabType, so a
            // view that reaches loadTabs must have been built through newInstance.
            startTo = args.getParcelable("com.naver.glink.ARG_START_TO");
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller places the view.
        return inflater.inflate(R.layout.fragment_tabs, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabsContainer = view.findViewById(R.id.tabs_view);
        progressBar = view.findViewById(R.id.tab_progress);
        view.findViewById(R.id.channels_button).setOnClickListener(v -> showChannels());
        view.findViewById(R.id.cafe_info_button).setOnClickListener(v -> LiveStreamLauncher.push(CafeInfoFragmentView.newInstance(getContext()), "cafeInfo"));
        // Only a fresh view loads tabs; on recreation the state goes to
        // GlinkConfig.handleRecreation and no tab is built here.
        if (savedInstanceState != null) { //화면이 재 생성된 경우
            GlinkConfig.handleRecreation(getContext());
        } else {
            loadTabs();
        }
    }

    /**
     * Selects the requested tab first, then opens the named content on top of it; any other target
     * just leaves the tab shown. WRITE and MENU pass the two openMenu flags in opposite order.
     */
    private void openStartTo(StartTo startTo) {
        selectTab(startTo.tabType);
        switch (startTo.target) {
            case ARTICLE:
                LiveStreamLauncher.openArticle(startTo.article);
                break;
            case WRITE:
                LiveStreamLauncher.openMenu(startTo.writeMenu, true, false);
                break;
            case MENU:
                LiveStreamLauncher.openMenu(startTo.menu, false, true);
                break;
            case ALL_VIDEOS:
                LiveStreamLauncher.openAllMedia(Menu.allVideos(null));
                break;
            case ALL_IMAGES:
                LiveStreamLauncher.openAllMedia(Menu.allImages(null));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshTabBadges();
    }

    /**
     * Runs on each resume and sets badges from a fresh cafe status, only on success. The notice
     * badge shows when the newer of the event and notice timestamps is after the stored read time:
     * read at 1000 with timestamps 900 and 1200 gives max 1200, so the badge shows. The streaming
     * badge follows whether the live alarm has expired, and then the tab views are rebound.
     */
    void refreshTabBadges() {
        CafeRequests.requestCafeStatus(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response result) {
                Tab noticeTab = findTab(Tab.Type.NOTICE);
                if (result instanceof Responses.CafeStatus && noticeTab != null) {
                    long latestNoticeTimestamp = Math.max(((Responses.CafeStatus) result).eventUpdateTimestamp, ((Responses.CafeStatus) result).noticeUpdateTimestamp);
                    noticeTab.hasNewBadge = WidgetPrefs.getNoticeReadTime(getContext()) < latestNoticeTimestamp;
                }

                Tab streamingTab = findTab(Tab.Type.STREAMING);
                if (streamingTab != null) {
                    streamingTab.hasNewBadge = !com.naver.plug.cafe.alarm.LiveAlarm.isExpired();
                }
                updateTabBadges();
            }
        });
    }

    /**
     * Shows progress, and when the SDK version is unsupported it sends no request and builds
     * default tabs with loaded false. Otherwise a successful reply sets loaded and builds tabs for
     * the live state. A failure keeps whatever tabs exist, which are the defaults on a first load,
     * and leaves loaded false for a later onStreamingPolled.
     */
    private void loadTabs() {
        showProgress();

        if (!StreamingManager.isSdkVersionSupported()) {
            hideProgress();
            loaded = false;
            setupTabs(tabsContainer);
            openStartTo(startTo);
            return;
        }

        CafeRequests.requestCafeStatus(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response result) {
                hideProgress();
                loaded = true;
                // live needs a CafeStatus reply whose live flag is set, and SDK support.
                boolean live = result instanceof Responses.CafeStatus && ((Responses.CafeStatus) result).live && StreamingManager.isSdkVersionSupported();
                GlinkConfig.setLive(getContext(), live);
                tabs = LiveStreamLauncher.createTabs(LiveStreamLauncher.getTabTypes(live));
                setupTabs(tabsContainer);
                openStartTo(startTo);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                hideProgress();
                loaded = false;
                setupTabs(tabsContainer);
                openStartTo(startTo);
            }
        });
    }

    /**
     * Late rebuild that runs only when the first load did not succeed, tabs already exist and a
     * reply is present. It swaps in tabs for the polled live state, reloads the banner tab if its
     * fragment is on screen, stores live, and redraws the strip before reopening StartTo. Because
     * loaded is set first, later polls do nothing here.
     */
    void onStreamingPolled(Response result) {
        final boolean live = (result instanceof Responses.CafeStatus && ((Responses.CafeStatus) result).live && StreamingManager.isSdkVersionSupported());
        if (!loaded && result != null && tabs != null) {
            loaded = true;
            replaceTabs(LiveStreamLauncher.createTabs(new ArrayList<>(LiveStreamLauncher.getTabTypes(live))));
            for (Tab tab : tabs) {
                if (tab.fragment != null && tab.fragment.isAttachedToWindow()) {
                    if (tab.type == Tab.Type.BANNERS) {
                        tab.fragment.reload();
                    }
                }
            }
            GlinkConfig.setLive(getContext(), live);
            // Old tab views go first because setupTabs only appends.
            tabsContainer.removeAllViews();
            setupTabs(tabsContainer);
            openStartTo(startTo);
        }
    }

    /**
     * All old tab fragments are removed in one transaction except an attached banner tab. The new
     * list follows newTabs' order, with the kept banner tab placed in the banner slot so its
     * instance and state carry over.
     */
    void replaceTabs(List<Tab> newTabs) {
        List<Tab> replacedTabs = new ArrayList<>();
        FragmentManagerHolder.Transaction transactor = FragmentManagerHolder.getInstance().beginTransaction();
        Tab bannerTab = null;
        for (Tab tab : tabs) {
            // attached 된 배너 탭의 경우 새로 attach 하지 않고 이전 인스턴스 유지
            if (!tab.attached || tab.type != Tab.Type.BANNERS) {
                transactor.remove(tab.fragment);
            } else {
                bannerTab = tab;
            }
        }
        for (Tab newTab : newTabs) {
            if (bannerTab != null && bannerTab.type == newTab.type) {
                replacedTabs.add(bannerTab);
            } else {
                replacedTabs.add(newTab);
            }
        }
        transactor.commit();
        tabs = Collections.unmodifiableList(replacedTabs);
    }

    /**
     * Sizes the strip along its thin axis, its width in landscape and its height otherwise, then
     * appends one inflated item per tab, each tabWidth by tabHeight. Each item carries a
     * TabViewHolder as its tag, which updateTabBadges uses later. A null tab list is replaced by
     * the defaults here.
     */
    private void setupTabs(ViewGroup tabsView) {
        tabsView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black2));

        if (tabs == null) {
            tabs = LiveStreamLauncher.createDefaultTabs();
        }

        ViewGroup.LayoutParams lp = tabsView.getLayoutParams();
        if (GlinkConfig.isLandscape()) {
            lp.width = GlinkConfig.getDimens().tabWidth;
        } else {
            lp.height = GlinkConfig.getDimens().tabHeight;
        }
        tabsView.setLayoutParams(lp);

        for (Tab tabItem : tabs) {
            View tabItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, tabsView, false);

            View img_tab = tabItemView.findViewById(R.id.image_view);
            tabItemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black2));
            GlinkConfig.getTheme().apply(img_tab);

            TabViewHolder holder = new TabViewHolder(tabItem.type, tabItemView);
            holder.bind(tabItem);
            tabItemView.setTag(holder);

            int width = GlinkConfig.getDimens().tabWidth;
            int height = GlinkConfig.getDimens().tabHeight;

            LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(width, height);

            tabsView.addView(tabItemView, tabLp);
        }
    }

    /**
     * Rebinds each strip child that carries a TabViewHolder to the current Tab of its type, which
     * refreshes its selection state, click target and badge.
     */
    private void updateTabBadges() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tabView = tabsContainer.getChildAt(i);
            if (tabView.getTag() instanceof TabViewHolder) {
                TabViewHolder holder = (TabViewHolder) tabView.getTag();
                holder.bind(findTab(holder.type));
            }
        }
    }

    public void selectTab(Tab.Type tabType) {
        showTab(findTab(tabType));
    }

    /**
     * Progress, keyboard and anything opened on top are cleared before the null check, so even a
     * missing tab clears the screen. In one transaction the chosen fragment is shown if it is
     * already attached or found by tag, and otherwise added into the content area and marked
     * attached; each other tab found by tag is hidden.
     */
    private void showTab(Tab selectTab) {
        hideProgress();
        hideKeyboard();
        LiveStreamLauncher.closeAll();

        if (selectTab == null || selectTab.fragment == null)
            return;

        FragmentManagerHolder.Transaction transactor = FragmentManagerHolder.getInstance().beginTransaction();

        for (Tab tab : tabs) {
            if (tab.fragment == null)
                continue;

            if (tab.equals(selectTab)) {
                if (tab.attached || FragmentManagerHolder.getInstance().findFragmentByTag(tab.type.fragmentTag) != null) {
                    transactor.show(tab.fragment);
                } else {
                    tab.attached = true;
                    transactor.add(tab.fragment, tab.type.fragmentTag, TabsFragmentView.this, R.id.tab_contents);
                }
            } else if (FragmentManagerHolder.getInstance().findFragmentByTag(tab.type.fragmentTag) != null) {
                transactor.hide(tab.fragment);
            }
        }
        transactor.commit();

        // The previous tab is looked up before selectedTabType changes; its fragment gets
        // onTabShown and the new one gets onTabSelected.
        Tab lastTab = findTab(selectedTabType);
        if (lastTab != null) {
            lastTab.fragment.onTabShown();
        }
        selectTab.fragment.onTabSelected();

        // Opening the notice tab counts as reading it: the current time becomes the read time that
        // refreshTabBadges compares against, and the badge clears at once.
        if (Tab.Type.NOTICE.equals(selectTab.type)) {
            WidgetPrefs.setNoticeReadTime(getContext(), System.currentTimeMillis());
            selectTab.hasNewBadge = false;
        }

        selectedTabType = selectTab.type;

        updateTabBadges();
    }

    /**
     * Linear search returning the first tab of the type; null when tabs are not built or no tab
     * matches.
     */
    Tab findTab(final Tab.Type type) {
        if (tabs == null) {
            return null;
        }
        for (Tab tab : tabs) {
            if (tab.type == type) {
                return tab;
            }
        }
        return null;
    }

    public Tab.Type getSelectedTabType() {
        return selectedTabType;
    }

    /**
     * Both progress helpers do nothing before onViewCreated has found the bar.
     */
    void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The cafe's channels (lounges) to choose from; with a lounge chosen, one more row resets to
     * the default one.
     */
    private void showChannels() {
        // Names keep the reply order, so a dialog position maps straight to an index in
        // response.data; when a default lounge exists, the reset row is appended last at index
        // data.size().
        CafeRequests.forMootChannelsRequest.execute(getContext(), new RequestListener<MootResponses.MootLoungesResponse>() {
            @Override
            public void onSuccess(@NonNull MootResponses.MootLoungesResponse response) {
                List<String> names = new ArrayList<>();
                for (Lounge lounge : response.data) {
                    names.add(lounge.name);
                }
                if (GlinkConfig.getLoungeSettings().hasDefaultLounge()) {
                    names.add(getResString(R.string.plug_default_channel));
                }
                ItemsDialogFragmentView.showItems(getContext(), "CHANNELS_DIALOG_TAG", getResString(R.string.plug_channels), names);
            }
        });
    }

    @Subscribe
    public void onChannelsDialogResult(final ItemsDialogFragmentView.ItemClickEvent event) {
        // Item dialogs share this event type, so results carrying another tag are ignored.
        if (!TextUtils.equals(event.tag, "CHANNELS_DIALOG_TAG")) {
            return;
        }

        // Positions are read against this second fetch in the same order as the list shown: with
        // three lounges and a default lounge, positions 0 to 2 pick lounges and position 3 is the
        // reset row.
        CafeRequests.forMootChannelsRequest.execute(getContext(), new RequestListener<MootResponses.MootLoungesResponse>() {
            @Override
            public void onSuccess(@NonNull final MootResponses.MootLoungesResponse response) {
                AlertDialogFragmentView.builder(getContext(), getResString(R.string.menu_change_channel))
                        .setOnClickListener(new AlertDialogFragmentView.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same loungeNo goes to the stored preference and to the
                                // in-memory settings before the home is reloaded.
                                if (GlinkConfig.getLoungeSettings().hasDefaultLounge() && event.position == response.data.size()) {
                                    LoginPreferences.saveLoungeNo(GlinkConfig.getAppContext(), -1);
                                    GlinkConfig.getLoungeSettings().setLoungeNo(-1);

                                    // reset to default
                                    changeLounge("ko", -1);
                                } else {
                                    int idx = event.position;
                                    Lounge lounge = response.data.get(idx);
                                    // Picking the lounge already in use does nothing; loungeNo is
                                    // narrowed from long to int for storage and for the request.
                                    boolean loungeChanged = lounge.loungeNo != GlinkConfig.getLoungeSettings().getLoungeNo();
                                    if (loungeChanged) {
                                        LoginPreferences.saveLoungeNo(GlinkConfig.getAppContext(), (int) lounge.loungeNo);
                                        GlinkConfig.getLoungeSettings().setLoungeNo((int) lounge.loungeNo);

                                        changeLounge(lounge.langCode, (int) lounge.loungeNo);
                                    }
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Loads the chosen lounge's home and rebuilds the tabs for its live state, keeping an attached
     * banner tab and reloading it if it is on screen. After redrawing the strip it clears the
     * request cache, restarts the live alarm for the new live value, refreshes badges and selects
     * the banner tab. A failure only toasts the error message.
     */
    private void changeLounge(String langCode, int loungeNo) {
        CafeRequests.requestLoungeHome(getContext(), langCode, loungeNo, new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                final boolean live = response instanceof Responses.CafeStatus && ((Responses.CafeStatus) response).live && StreamingManager.isSdkVersionSupported();
                List<Tab.Type> tabTypes = new ArrayList<>(LiveStreamLauncher.getTabTypes(live));
                replaceTabs(LiveStreamLauncher.createTabs(tabTypes));

                for (Tab customTab : TabsFragmentView.this.tabs) {
                    if (customTab.fragment != null && customTab.fragment.isAttachedToWindow()) {
                        if (customTab.type == Tab.Type.BANNERS) {
                            customTab.fragment.reload();
                        }
                    }
                }

                GlinkConfig.setLive(getContext(), live);

                tabsContainer.removeAllViews();
                setupTabs(tabsContainer);

                CafeRequests.resetCache();
                com.naver.plug.cafe.alarm.LiveAlarm.restart(getContext(), live);
                refreshTabBadges();

                selectTab(Tab.Type.BANNERS);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                Toast.makeText(getContext(), error.errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Live alarm events change only the streaming badge, set from whether this message has
     * expired, and then rebind the tab views; a null message is dropped.
     */
    @Subscribe
    public void onLiveAlarm(LiveAlarmMessage message) {
        if (message == null) {
            return;
        }

        Tab streamingTab = findTab(Tab.Type.STREAMING);
        if (streamingTab != null) {
            streamingTab.hasNewBadge = !com.naver.plug.cafe.alarm.LiveAlarm.isExpired(message);
        }
        updateTabBadges();
    }

    /**
     * Holds one tab item's views; its type is fixed, and bind ignores a Tab of any other type.
     */
    class TabViewHolder {
        final Tab.Type type;
        final View rootView;
        final ImageView imageView;
        final ImageView newIcon;

        TabViewHolder(Tab.Type type, View rootView) {
            this.type = type;
            this.rootView = rootView;

            imageView = rootView.findViewById(R.id.image_view);
            // The icon is scaled from a 19 by 19 base and then set square at the smaller tab side,
            // written after resize: tabs 60 by 48 give a 48 by 48 icon.
            GlinkConfig.getDimens().resize(imageView, 19, 19);
            int width = GlinkConfig.getDimens().tabWidth;
            int height = GlinkConfig.getDimens().tabHeight;
            imageView.getLayoutParams().width = Math.min(width, height);
            imageView.getLayoutParams().height = Math.min(width, height);

            newIcon = rootView.findViewById(R.id.new_icon);
            // The streaming tab gets a wider 24 by 14 live tag and every other tab a 14 by 14 new
            // tag; placement and margins differ by orientation.
            if (Tab.Type.STREAMING.equals(type)) {
                newIcon.setImageResource(R.drawable.cf_blt_tag_live);
                GlinkConfig.getDimens().resize(newIcon, 24, 14);
                if (GlinkConfig.isLandscape()) {
                    DisplayUtil.addRules(newIcon, Arrays.asList(10, 11));
                    DisplayUtil.setMargins(newIcon, 0, DisplayUtil.dpToPx(6.0F), DisplayUtil.dpToPx(4.0F), 0);
                } else {
                    DisplayUtil.addRules(newIcon, Arrays.asList(11, 11));
                    DisplayUtil.setMargins(newIcon, 0, DisplayUtil.dpToPx(6.0F), DisplayUtil.dpToPx(6.0F), 0);
                }
            } else {
                newIcon.setImageResource(R.drawable.cf_blt_tag_new);
                GlinkConfig.getDimens().resize(newIcon, 14, 14);
                if (GlinkConfig.isLandscape()) {
                    DisplayUtil.addRules(newIcon, Arrays.asList(10, 11));
                    DisplayUtil.setMargins(newIcon, 0, DisplayUtil.dpToPx(6.0F), DisplayUtil.dpToPx(4.0F), 0);
                } else {
                    DisplayUtil.addRules(newIcon, Arrays.asList(11, 11));
                    DisplayUtil.setMargins(newIcon, 0, DisplayUtil.dpToPx(6.0F), DisplayUtil.dpToPx(16.0F), 0);
                }
            }
        }

        /**
         * NONE tabs render as an empty slot with no icon, badge or click handler. Other tabs are
         * marked activated only when they match selectedTabType, get a click that calls showTab
         * with this Tab, and show the badge according to hasNewBadge.
         */
        void bind(Tab tab) {
            if (tab.type != this.type) {
                return;
            }

            if (tab.type == Tab.Type.NONE) {
                imageView.setVisibility(View.GONE);
                newIcon.setVisibility(View.GONE);
                return;
            }

            rootView.setActivated(this.type == selectedTabType);
            rootView.setOnClickListener(v -> showTab(tab));
            imageView.setImageResource(tab.iconRes);
            newIcon.setVisibility(tab.hasNewBadge ? View.VISIBLE : View.GONE);
        }
    }

}
