package com.naver.plug.cafe.ui.profile;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

import java.util.regex.Pattern;

/**
 * Checks a nickname as it is typed (its form here, whether it is free on the backend) and saves
 * the profile.
 */
class NicknameValidator {
    interface Callback {
        void onValidationStarted();

        void onValidated(Responses.NicknameCheckResult nicknameCheck, String message, boolean isValid, @ColorRes int color);

        void onModified(Response response);

        void onError(PlugError error);
    }

    /**
     * Applied while typing by getInputFilters, not by validate.
     */
    private static final int MAX_LENGTH = 20;
    /**
     * Letters and digits of any script, spaces, underscores and hyphens; at least one character.
     */
    private static final Pattern ALLOWED = Pattern.compile("[\\p{L}\\p{N} _-]+");
    private final Callback callback;
    /** The nickname whose backend check is awaited; an answer for another one is stale. */
    private String checking;

    NicknameValidator(Callback callback) {
        this.callback = callback;
    }

    static String getGuideMessage(Context context) {
        return context.getString(R.string.nickname_guide);
    }

    static InputFilter[] getInputFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)};
    }

    /**
     * The profile's own nickname is savable only when something else (the picture) changed; a
     * new one is asked of the backend when askBackend is set.
     */
    void validate(String nickname, boolean nothingElseChanged, boolean askBackend, Responses.ProfileInfo profile, Context context) {
        // Clearing the pending check first makes any answer still on its way stale.
        checking = null;
        String text = nickname == null ? "" : nickname;
        // A null nickname counts as empty, and so does one of only spaces.
        if (TextUtils.isEmpty(text.trim())) {
            callback.onValidated(null, context.getString(R.string.nickname_empty), false, R.color.nickname_invalid);
        } else if (!ALLOWED.matcher(text).matches()) {
            callback.onValidated(null, context.getString(R.string.nickname_invalid), false, R.color.nickname_invalid);
        } else if (text.equals(profile.nickname) || !askBackend) {
            // The own nickname is valid only when something else changed; a new one is always
            // valid here. For example, the own nickname with nothingElseChanged true gives false.
            callback.onValidated(null, getGuideMessage(context), !text.equals(profile.nickname) || !nothingElseChanged, R.color.nickname_guide);
        } else {
            checking = text;
            callback.onValidationStarted();
            new Request<Responses.NicknameCheckResult>("/plug/nickname/check", Responses.NicknameCheckResult.class)
                    .param("nickname", text)
                    .execute(context, new RequestListener<Responses.NicknameCheckResult>() {
                        @Override
                        public void onSuccess(@NonNull Responses.NicknameCheckResult result) {
                            // Dropped when the nickname has changed or been checked again since
                            // this request.
                            if (text.equals(checking)) {
                                callback.onValidated(result, result.message, result.valid,
                                        result.valid ? R.color.nickname_valid : R.color.nickname_invalid);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull PlugError error) {
                            if (text.equals(checking)) {
                                callback.onError(error);
                            }
                        }
                    });
        }
    }

    /**
     * Saves the nickname and the picture: option U sets image, D deletes it, N keeps it.
     */
    void modify(String nickname, Responses.ProfileInfo profile, String image, String option, Context context) {
        // Shows progress while saving; the answer goes to onModified, a failure to onError.
        new Request<Response>("/plug/profile/modify", Response.class)
                .param("nickname", nickname)
                .param("image", image)
                .param("option", option)
                .showProgress(true)
                .execute(context, new RequestListener<Response>() {
                    @Override
                    public void onSuccess(@NonNull Response response) {
                        callback.onModified(response);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        callback.onError(error);
                    }
                });
    }
}
