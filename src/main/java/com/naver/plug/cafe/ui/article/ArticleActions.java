package com.naver.plug.cafe.ui.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

/**
 * The writer's actions on an article: edit it in the writing screen, or delete it.
 */
class ArticleActions {
    static void edit(Context context, int articleId) {
        LiveStreamLauncher.editArticle(articleId);
    }

    /**
     * After confirming; a deleted article's screen closes unless it was deleted from a list.
     */
    static void delete(final Context context, final PlugFragmentView view, final int articleId, final boolean fromList) {
        // The delete request is sent only after confirm; cancel sends nothing.
        AlertDialogFragmentView.confirm(context, context.getString(R.string.delete_confirm_message))
                .setOnConfirmListener((dialog, which) -> ArticleRequests.deleteArticle(articleId).checkNetworkConnected(true)
                        .execute(context, new RequestListener<Responses.AgreementResponse>() {
                            @Override
                            public void onSuccess(@NonNull Responses.AgreementResponse response) {
                                Toast.makeText(context, R.string.article_deleted, Toast.LENGTH_LONG).show();
                                // Deleting from a list leaves the list showing. Otherwise the
                                // screen goes back only if the view is still attached, so a screen
                                // already left is not popped again.
                                if (!fromList && view.isAttachedToWindow()) {
                                    LiveStreamLauncher.goBack();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull PlugError error) {
                                // When the server gives no message, a generic network error is
                                // shown instead.
                                Toast.makeText(context, error.errorMessage != null ? error.errorMessage
                                        : context.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                            }
                        })).show();
    }
}
