package com.naver.plug.cafe.ui.streaming.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.streaming.ChattingMessage;
import com.naver.plug.cafe.api.streaming.ChattingRequests;
import com.naver.plug.cafe.ui.streaming.StreamingReportFragment;
import com.naver.plug.cafe.ui.streaming.chat.ChatLoader;
import com.naver.plug.cafe.ui.streaming.chat.StreamSession;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

/**
 * What a stream's chat does: load its messages, send one, delete the member's own, report
 * another's.
 */
public class ChatController {
    private final Activity activity;
    private final ChatFragment view;
    final String streamingId;

    public ChatController(Activity activity, ChatFragment view, String streamingId) {
        this.activity = activity;
        this.view = view;
        this.streamingId = streamingId;
        view.setController(this);
    }

    void loadMessages() {
        // A fresh loader has no lastTimeStamp, so it asks from the start. Messages already marked
        // shown are still not posted again.
        new ChatLoader(streamingId).load(activity);
    }

    /**
     * An empty message is not sent; true when the message went.
     */
    boolean send(String text) {
        // Whitespace-only text counts as empty; text itself must not be null.
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(activity, R.string.chat_empty_message, Toast.LENGTH_SHORT).show();
            return false;
        }
        ChattingRequests.sendMessage(streamingId, ChattingMessage.MessageType.TEXT, text).execute(activity, new RequestListener<ChattingMessage>() {
            @Override
            public void onSuccess(@NonNull ChattingMessage message) {
                StreamSession.postSent(streamingId, message);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        // True once the request is sent, before its answer. The input is cleared even when sending
        // then fails and only a toast reports it.
        return true;
    }

    void onMessageClick(final ChattingMessage message) {
        // A deleted message offers no action.
        if (message.deleted) {
            return;
        }
        // The member's own messages can be deleted; anyone else's can only be reported.
        if (message.own) {
            new AlertDialog.Builder(activity)
                    .setItems(new String[]{activity.getString(R.string.delete)}, (dialog, which) -> delete(message))
                    .show();
        } else {
            StreamingReportFragment.newInstance(StreamingReportFragment.Report.forChatting(streamingId, message))
                    .show(activity.getFragmentManager(), "streaming-report-fragment");
        }
    }

    void delete(final ChattingMessage message) {
        ChattingRequests.deleteMessage(streamingId, message.streamingMessageId).execute(activity, new RequestListener<Responses.AgreementResponse>() {
            @Override
            public void onSuccess(@NonNull Responses.AgreementResponse response) {
                // Marked only after the server agrees; the row stays and shows the deleted mark.
                view.getAdapter().markDeleted(message);
            }
        });
    }
}
