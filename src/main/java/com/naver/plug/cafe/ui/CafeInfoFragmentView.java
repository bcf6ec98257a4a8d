package com.naver.plug.cafe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.PlugConstants;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.AgreementRequests;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.util.DisplayUtil;
import com.naver.plug.cafe.util.IntentUtil;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

public class CafeInfoFragmentView extends PlugFragmentView {
    public static final String DEFAULT_LOGO_URL = "https://ssl.pstatic.net/static/m/plug/default/cafelogo_white.png";

    public CafeInfoFragmentView(Context context) {
        super(context);
    }

    /**
     * Attaches an empty argument bundle, because this screen reads nothing from its arguments.
     */
    public static CafeInfoFragmentView newInstance(Context context) {
        Bundle args = new Bundle();
        CafeInfoFragmentView fragment = new CafeInfoFragmentView(context);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_cafe_info, null, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Kept hidden until `bindCafeInfo` makes it visible after both requests succeed, so a
        // half-filled screen is never shown.
        root.findViewById(R.id.scroll_view).setVisibility(View.GONE);
        root.findViewById(R.id.close).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                removeSelf();
            }
        });
        // Starts the status-then-detail request chain that eventually fills the views.
        reload();
    }

    /**
     * Only the detail feeds texts and images; the status response is consulted solely for whether
     * counts are hidden. Each call looks every view up again under `root`, so it can be repeated
     * on the same tree.
     */
    private void bindCafeInfo(View root, final Responses.CafeDetail detail, final Responses.CafeStatus cafeResponse) {
        ImageView cafeCopyright = (ImageView) root.findViewById(R.id.copyright);
        ImageView cafeBackgroundImg = (ImageView) root.findViewById(R.id.cafe_background_img);
        View cafeBackgroundImgGradation = root.findViewById(R.id.cafe_background_gradation);
        View cafeBackgroundImgDimmed = root.findViewById(R.id.cafe_background_img_dimmed);
        ImageView cafeIcon = (ImageView) root.findViewById(R.id.cafe_icon_img);
        View cafeInfoLayout = root.findViewById(R.id.cafe_info_layout);
        View cafeCountLayout = root.findViewById(R.id.cafe_count_layout);
        TextView cafeNameText = (TextView) root.findViewById(R.id.cafe_name);
        TextView memberNameText = (TextView) root.findViewById(R.id.member_name);
        TextView cafeMemberCountText = (TextView) root.findViewById(R.id.cafe_member_count);
        TextView todayVisitText = (TextView) root.findViewById(R.id.today_visit_count);
        TextView totalArticleCountText = (TextView) root.findViewById(R.id.total_article_count);
        View cafeInfoCountLine = root.findViewById(R.id.cafe_info_count_line);
        TextView cafeInfoNoCountTitle = (TextView) root.findViewById(R.id.cafe_info_no_count_title);
        TextView cafeInfoText = (TextView) root.findViewById(R.id.cafe_info);
        TextView menuLinkText = (TextView) root.findViewById(R.id.menu_link_text);

        // Mutates the existing layout params in place: icon top margin is the scaled value of 72,
        // and right margin is 15dp in landscape or 24dp in portrait. The visibility changes later
        // in this method trigger the layout pass that applies them.
        RelativeLayout.LayoutParams cafeIconParams = (RelativeLayout.LayoutParams) cafeIcon.getLayoutParams();
        cafeIconParams.setMargins(0, GlinkConfig.getDimens().scale(72),
                GlinkConfig.isLandscape() ? DisplayUtil.dpToPx(15.0F) : DisplayUtil.dpToPx(24.0F), 0);
        RelativeLayout.LayoutParams cafeDetailInfoParams = (RelativeLayout.LayoutParams) cafeInfoLayout.getLayoutParams();
        cafeDetailInfoParams.setMargins(0, 0, 0, DisplayUtil.dpToPx(GlinkConfig.isLandscape() ? 15.0F : 18.0F));

        // The background image and its dimmed overlay get identical size arguments so the dim
        // matches the image it covers.
        GlinkConfig.getDimens().resize(cafeBackgroundImg, -1, 144);
        GlinkConfig.getDimens().resize(cafeBackgroundImgGradation, -1, 96);
        GlinkConfig.getDimens().resize(cafeBackgroundImgDimmed, -1, 144);
        GlinkConfig.getDimens().resize(cafeIcon, 96, 96);
        GlinkConfig.getDimens().resize(cafeCopyright, GlinkConfig.isPlugTheme() ? 56 : 86,
                GlinkConfig.isPlugTheme() ? 14 : 18);

        // Boxing the resource id makes both branches object types, so one `load` call accepts
        // either a bundled resource or a URL.
        Glide.with(getContext())
                .load(GlinkConfig.isPlugTheme() ? Integer.valueOf(PlugConstants.COPYRIGHT_LOGO) : DEFAULT_LOGO_URL)
                .into(cafeCopyright);

        // `isAttachedToWindow` and `getResources` resolve to this fragment view, not the target. A
        // bitmap that arrives after the view has left the window is therefore dropped rather than
        // drawn into a stale icon.
        BitmapImageViewTarget target = new BitmapImageViewTarget(cafeIcon) {
            @Override
            protected void setResource(Bitmap resource) {
                if (!isAttachedToWindow()) {
                    return;
                }
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCornerRadius(GlinkConfig.getDimens().scale(19));
                setDrawable(circularBitmapDrawable);
            }
        };

        // Theme-specific empty-thumbnail drawable, used both as the fallback icon and as the
        // loading placeholder.
        int resId;

        if (GlinkConfig.isPlugTheme()) {
            resId = R.drawable.pl_img_thumb_none;
        } else {
            resId = R.drawable.cf_img_thumb_none;
        }

        // With no icon URL (null or empty), the placeholder itself goes through the rounding
        // target so it gets the same rounded corners; otherwise it only shows while the URL loads.
        if (TextUtils.isEmpty(detail.iconImageUrl)) {
            Glide.with(getContext())
                    .load(resId)
                    .asBitmap()
                    .fitCenter()
                    .into(target);
        } else {
            Glide.with(getContext())
                    .load(detail.iconImageUrl)
                    .asBitmap()
                    .placeholder(resId)
                    .fitCenter()
                    .into(target);
        }

        // Without a cover URL, any earlier bitmap is cleared and a translucent color fills the
        // area instead.
        if (TextUtils.isEmpty(detail.topCoverImageUrl)) {
            cafeBackgroundImg.setImageBitmap(null);
            cafeBackgroundImg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black2_opacity_20));
        } else {
            Glide.with(getContext())
                    .load(detail.topCoverImageUrl)
                    .asBitmap()
                    .into(cafeBackgroundImg);
        }

        cafeNameText.setText(detail.cafeName);
        // Shows the first manager's nickname, plus a formatted count of the others. With 3
        // managers the text is the first nickname followed by `cafe_manager_count` formatted with
        // 2. With no managers, the text is left untouched.
        if (detail.managers != null && detail.managers.size() > 0) {
            StringBuilder memberNameStringBuilder = new StringBuilder();
            memberNameStringBuilder.append(detail.managers.get(0).nickname);
            if (detail.managers.size() > 1) {
                memberNameStringBuilder
                        .append(String.format(getResString(R.string.cafe_manager_count), detail.managers.size() - 1));
            }

            memberNameText.setText(memberNameStringBuilder.toString());
        }
        cafeMemberCountText.setText(getResString(R.string.count_format, detail.memberCount));
        // The visit count is only filled when its row is shown, matching the theme check that sets
        // that row's visibility below.
        if (!GlinkConfig.isPlugTheme()) {
            todayVisitText.setText(getResString(R.string.count_format, detail.todayVisitCount));
        }
        totalArticleCountText.setText(getResString(R.string.count_format, detail.articleCount));
        cafeInfoText.setText(detail.desc);
        menuLinkText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // An empty URL makes the click do nothing, while the URL text is still set below.
                if (!TextUtils.isEmpty(detail.cafeUrl)) {
                    IntentUtil.openUrl(getContext(), detail.cafeUrl, -1);
                }
            }
        });
        menuLinkText.setText(detail.cafeUrl);

        View todayVisitInfo = root.findViewById(R.id.today_visit_layout);
        View todayVisitDivider = root.findViewById(R.id.today_visit_divider);
        // Plug theme hides both the visit row and its divider together so no orphan divider
        // remains.
        if (GlinkConfig.isPlugTheme()) {
            todayVisitInfo.setVisibility(View.GONE);
            todayVisitDivider.setVisibility(View.GONE);
        } else {
            todayVisitInfo.setVisibility(View.VISIBLE);
            todayVisitDivider.setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);

        // When the counts are hidden, show the "no count" title instead of the count row.
        if (cafeResponse.isCountHidden()) {
            cafeCountLayout.setVisibility(View.GONE);
            cafeInfoCountLine.setVisibility(View.GONE);
            cafeInfoNoCountTitle.setVisibility(View.VISIBLE);
        } else {
            cafeCountLayout.setVisibility(View.VISIBLE);
            cafeInfoCountLine.setVisibility(View.VISIBLE);
            cafeInfoNoCountTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void reload() {
        // The two requests run strictly in sequence: the detail request starts only from the
        // status success callback, and only the detail request shows a progress indicator.
        CafeRequests.requestCafeStatus(getContext(),
                new RequestListener<Response>() {
                    @Override
                    public void onSuccess(@NonNull final Response cafeResponse) {
                        AgreementRequests.getCafeDetail()
                                .showProgress(true)
                                .execute(getContext(), new RequestListener<Responses.CafeDetail>() {
                                    @Override
                                    public void onSuccess(@NonNull Responses.CafeDetail response) {
                                        // The outer response is cast to CafeStatus here. If
                                        // CafeRequests.requestCafeStatus ever delivers another Response
                                        // subtype, this throws ClassCastException inside the callback.
                                        hideErrorView();
                                        // Binds against this view itself, which acts as the root
                                        // for all view lookups; the error view is hidden first so
                                        // a retry after a failure replaces it.
                                        bindCafeInfo(CafeInfoFragmentView.this, response, (Responses.CafeStatus) cafeResponse);
                                    }

                                    @Override
                                    public void onFailure(@NonNull PlugError error) {
                                        showError(error);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        showError(error);
                    }
                });
    }
}
