package com.naver.plug.cafe.ui.input;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.CommentRequests;
import com.naver.plug.cafe.model.Comment;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

/**
 * Writes a comment, a reply or an edit from the text input. A written comment closes the input and
 * is posted as an InputResult; an empty one is not sent, and a failed one leaves the text in place.
 */
public class CommentInputPresenter {
    /**
     * Where the input was opened; it is carried back in InputResult so the right screen takes the
     * result.
     */
    public enum From {ARTICLE, REPLIES}

    private final TextInputFragmentView input;
    private final From from;
    /**
     * The comment being written; show sets it, and send writes into this same object.
     */
    private Comment comment;

    public CommentInputPresenter(TextInputFragmentView input, From from) {
        this.input = input;
        this.from = from;
        // The text field's send button ends up in send.
        input.setOnSendListener(this::send);
    }

    /** The staff level is the writer's; the input looks the same for every level. */
    public void show(Comment comment, int cafeMemberLevel) {
        this.comment = comment;
        // With no target user the plain hint shows; a reply names the user it answers.
        input.show(comment.content, comment.targetUserName == null ? input.getContext().getString(R.string.comment_hint)
                : input.getContext().getString(R.string.comment_reply_hint, comment.targetUserName));
    }

    /**
     * Text of only spaces counts as empty: a toast shows and nothing is sent.
     */
    private void send(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            toast(input.getContext().getString(R.string.comment_empty));
            return;
        }
        final Comment sent = comment;
        // The text goes in as typed, untrimmed.
        sent.content = text;
        CommentRequests.writeComment(sent).checkNetworkConnected(true)
                .execute(input.getContext(), new RequestListener<CommentRequests.CommentResponse>() {
                    @Override
                    public void onSuccess(@NonNull CommentRequests.CommentResponse response) {
                        // The backend can answer without success; its message shows and the input
                        // stays open with the text.
                        if (!response.success) {
                            toast(response.getMessage());
                            return;
                        }
                        // The input closes before the result is posted.
                        input.hide();
                        EventBus.post(new InputResult(sent, response, from));
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        // Falls back to the generic network message when the error has none.
                        toast(error.errorMessage != null ? error.errorMessage : input.getContext().getString(R.string.network_error));
                    }
                });
    }

    private void toast(String message) {
        Toast.makeText(input.getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Posted on the EventBus after a comment is written, with the comment sent and the backend's
     * answer.
     */
    public static class InputResult {
        public final Comment comment;
        public final CommentRequests.CommentResponse response;
        public final From from;

        InputResult(Comment comment, CommentRequests.CommentResponse response, From from) {
            this.comment = comment;
            this.response = response;
            this.from = from;
        }
    }
}
