/*
 * Hosts the photo and video tab bar. On view creation it builds the tab list, takes the starting
 * type from the "TAB_TAG" argument (PHOTOS when absent), wires the radio group, then requests the
 * cafe status. Checking a radio button makes MediaTabManager.selectTab add or show that tab's
 * fragment and hide the others, and updates selectedType. A successful status request clears the
 * error view and re-checks the remembered button. Login and successful cafe-join events repeat the
 * request.
 */
package com.naver.plug.cafe.ui.media.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.ui.widget.MenuRadioButton;
import com.naver.plug.cafe.ui.widget.ScrollListenerLayout;
import com.naver.plug.cafe.util.AnalyticsTracker;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MediaTabFragmentView extends PlugFragmentView {
    /**
     * <ul>
     *     <li>
     *         각 탭의 id는 $R.id.media_menu_image 또는 $R.id.media_menu_video 둘 중 하나입니다.
     *     </li>
     * </ul>
     **/
    List<MediaTab> tabs;
    /**
     * <ul>
     *     <li>
     *         복원하는 경우 가장 마지막에 선택된 것의 type 입니다.
     *     </li>
     * </ul>
     **/
    MediaTab.Type selectedType;

    private RadioGroup radioGroup;

    public MediaTabFragmentView(Context context) {
        super(context);
    }

    /**
     * Stores the wanted starting tab under "TAB_TAG" for onViewCreated to read back; passing null
     * there leads to PHOTOS.
     */
    public static MediaTabFragmentView newInstance(Context context, MediaTab.Type type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAB_TAG", type);

        MediaTabFragmentView view = new MediaTabFragmentView(context);
        view.setArguments(bundle);
        return view;
    }

    @Override
    public void markPresented() {
        super.markPresented();
    }

    @Override
    public void markDismissed() {
        super.markDismissed();
    }

    @Override
    public void onTabSelected() {
        // While detached nothing is re-checked and no scene-enter event is sent.
        if (!isAttachedToWindow()) {
            return;
        }
        // radioGroup stays null until onViewCreated has run setupRadioGroup.
        if (null != radioGroup) {
            radioGroup.check(findButtonId(selectedType));
        }
        logSceneEnter();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_media_tab, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 최초로 만들어졌을때는 순서대로 최초로 보여지기를 원하던 페이지를 토대로 셋업합니다.
        tabs = MediaTabManager.getTabs();
        // tabs is rebuilt every time the view is created, so each MediaTab.added starts false and
        // its fragment is added again on its first selection.
        selectedType = (MediaTab.Type) getArguments().getSerializable("TAB_TAG");
        if (null == selectedType) {
            selectedType = MediaTab.Type.PHOTOS;
        }

        ScrollListenerLayout scrollView = (ScrollListenerLayout) view.findViewById(R.id.media_list_scroll_view);
        scrollView.setEnable(true);
        scrollView.setNestedScrollEnable(true);

        setupRadioGroup((ViewGroup) view);
        // No tab is checked here; the first check, and so the first fragment add, waits for the
        // status request to succeed.
        reload();
    }

    @Override
    public void reload() {
        CafeRequests.requestCafeStatus(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                hideErrorView();
                // The response body is not read; only success versus failure decides between the
                // tab and the error panel.
                syncSelectedTab();
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                showError(plugError);
            }
        });
    }

    @Subscribe
    public void onLoginEvent(LoginHelper.LoginEvent event) {
        // Any non-null login event reloads, whatever it reports.
        if (null != event) {
            reload();
        }
    }

    @Subscribe
    public void onCafeJoinEvent(CafeJoinView.JoinEvent event) {
        // Only a join that actually succeeded reloads; other join events are ignored.
        if (null != event && event.joined) {
            reload();
        }
    }

    private void setupRadioGroup(final ViewGroup group) {
        radioGroup = (RadioGroup) group.findViewById(R.id.media_menu_radio_group);

        RadioButton buttonImage = (RadioButton) group.findViewById(R.id.media_menu_image);
        MenuRadioButton buttonVideo = (MenuRadioButton) group.findViewById(R.id.media_menu_video);
        GlinkConfig.getTheme().applyTabColor(buttonImage, false);
        GlinkConfig.getTheme().applyTabColor(buttonVideo, false);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The manager swaps fragments first, then selectedType is updated so later
                // re-checks return to this tab.
                MediaTabManager.selectTab(tabs, group, checkedId);
                selectedType = findType(checkedId);
            }
        });
    }

    private void syncSelectedTab() {
        // With nothing checked yet, checking fires the listener and selectTab adds the fragment.
        // With a button already checked, RadioGroup ignores re-checking the same id and the
        // listener does not run, so the current tab's fragment is reloaded directly instead.
        if (radioGroup.getCheckedRadioButtonId() == -1) {
            radioGroup.check(findButtonId(selectedType));
        } else {
            radioGroup.check(findButtonId(selectedType));
            MediaTabManager.reloadTab(tabs, findButtonId(selectedType));
        }
    }

    @IdRes
    private int findButtonId(MediaTab.Type type) {
        for (MediaTab tab : tabs) {
            if (type.equals(tab.type)) {
                return tab.buttonId;
            }
        }
        return R.id.media_menu_image;
    }

    @NonNull
    private MediaTab.Type findType(@IdRes int buttonId) {
        for (MediaTab tab : tabs) {
            if (buttonId == tab.buttonId) {
                return tab.type;
            }
        }
        return MediaTab.Type.PHOTOS;
    }

    private void logSceneEnter() {
        // Only PHOTOS and VIDEOS log a scene; NONE and null send nothing.
        if (null != selectedType) {
            if (selectedType == MediaTab.Type.PHOTOS) {
                AnalyticsTracker.sendSceneEnter(JackpotEvent.SCENE_ENTER.MEDIA_IMAGE_LIST);
            } else if (selectedType == MediaTab.Type.VIDEOS) {
                AnalyticsTracker.sendSceneEnter(JackpotEvent.SCENE_ENTER.MEDIA_VIDEO_LIST);
            }
        }
    }
}
