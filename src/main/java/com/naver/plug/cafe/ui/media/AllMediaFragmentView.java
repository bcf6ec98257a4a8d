package com.naver.plug.cafe.ui.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.record.RecordManager;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

/**
 * One list of the media tab: the cafe's photos (Menu.ALL_IMAGES) or videos (Menu.ALL_VIDEOS).
 */
public class AllMediaFragmentView extends PlugFragmentView {
    private ViewGroup list;

    public AllMediaFragmentView(Context context) {
        super(context);
    }

    public static AllMediaFragmentView newInstance(Context context, Menu menu) {
        return withMenu(new AllMediaFragmentView(context), menu);
    }

    /**
     * Generic so that a subclass keeps its own type when its menu is set.
     */
    protected static <T extends AllMediaFragmentView> T withMenu(T view, Menu menu) {
        Bundle args = new Bundle();
        args.putSerializable("MENU", menu);
        view.setArguments(args);
        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_all_media, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view.findViewById(R.id.media_list);
        // The videos list starts the record widget; its finished video opens the write screen.
        View record = view.findViewById(R.id.media_record);
        Menu menu = (Menu) getArguments().getSerializable("MENU");
        // Only the videos list shows the record button.
        record.setVisibility(menu.menuId == Menu.ALL_VIDEOS ? View.VISIBLE : View.GONE);
        GlinkConfig.getTheme().applyButtonColor(record);
        record.setOnClickListener(v -> {
            // The plug window closes before the record widget starts over the game.
            MainController.close();
            RecordManager.startWidget((Activity) GlinkConfig.getContext());
        });
        // The list loads as soon as the content exists.
        reload();
    }

    @Override
    public void reload() {
        Menu menu = (Menu) getArguments().getSerializable("MENU");
        // Asks for videos for Menu.ALL_VIDEOS and for images for every other menu.
        new Request<Responses.MediaList>("/plug/media", Responses.MediaList.class)
                .param("type", menu.menuId == Menu.ALL_VIDEOS ? "video" : "image")
                .execute(getContext(), new RequestListener<Responses.MediaList>() {
                    @Override
                    public void onSuccess(@NonNull Responses.MediaList response) {
                        hideErrorView();
                        // The old rows go first, so a reload replaces the list rather than adding
                        // to it.
                        list.removeAllViews();
                        for (Responses.MediaList.Media media : response.items) {
                            // Each row is inflated against the list for its layout params but
                            // added by hand.
                            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_media, list, false);
                            row.setText(media.title);
                            list.addView(row);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        showError(error);
                    }
                });
    }
}
