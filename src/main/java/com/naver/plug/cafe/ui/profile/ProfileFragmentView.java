package com.naver.plug.cafe.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

/**
 * The profile tab: the signed-in member's nickname, and the button that opens the profile editor.
 */
public class ProfileFragmentView extends PlugFragmentView {
    /**
     * What the last successful load returned; null until then.
     */
    private Responses.ProfileInfo profile;
    private TextView nickname;

    public ProfileFragmentView(Context context) {
        super(context);
    }

    public static ProfileFragmentView newInstance(Context context) {
        ProfileFragmentView view = new ProfileFragmentView(context);
        view.setArguments(new Bundle());
        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_profile, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nickname = view.findViewById(R.id.profile_nickname);
        View modify = view.findViewById(R.id.profile_modify_button);
        GlinkConfig.getTheme().applyButtonColor(modify);
        // The profile is loaded again only when the editor reports a change.
        modify.setOnClickListener(v -> ProfileModifyDialogFragmentView.newInstance(getContext(), profile, changed -> {
            if (changed) {
                reload();
            }
        }).showWithTag("profileModify"));
        // Loads as soon as the content exists.
        reload();
    }

    @Override
    public void reload() {
        new Request<Responses.ProfileInfo>("/plug/profile", Responses.ProfileInfo.class)
                .execute(getContext(), new RequestListener<Responses.ProfileInfo>() {
                    @Override
                    public void onSuccess(@NonNull Responses.ProfileInfo response) {
                        hideErrorView();
                        profile = response;
                        // The nickname is only set once the load succeeds; a failure shows the
                        // error view instead.
                        nickname.setText(response.nickname);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        showError(error);
                    }
                });
    }
}
