/*
 * A floating overlay for a streamer that shows elapsed streaming time, viewer and like counts, and
 * a chat list that can be collapsed. newInstance stores the streaming id in the arguments, and
 * onCreate reads it back, so instances must be created through newInstance. onViewCreated binds
 * the views. After that, the Otto subscriber methods write into them. Viewer-count, like-count and
 * chat-message events are applied only when their streaming id matches this dialog's id. Chat-list
 * and elapsed-time events are applied without that check.
 */
package com.naver.plug.cafe.ui.streaming.streamer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.drag.BaseDialogFragment;
import com.naver.plug.cafe.ui.parent.drag.DragTouchListener;
import com.naver.plug.cafe.ui.streaming.chat.ChatLoader.ChatListEvent;
import com.naver.plug.cafe.ui.streaming.chat.ChatMessageAdapter;
import com.naver.plug.cafe.ui.streaming.chat.StreamSession.ChatMessageEvent;
import com.naver.plug.cafe.ui.streaming.chat.StreamSession.LikeCountEvent;
import com.naver.plug.cafe.ui.streaming.chat.StreamSession.ViewerCountEvent;
import com.naver.plug.cafe.ui.streaming.streamer.PublishFragment.ElapsedTimeEvent;
import com.naver.plug.cafe.util.CountFormatter;
import com.naver.plug.cafe.util.ToggleClickListener;
import com.squareup.otto.Subscribe;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class StreamerWidgetDialog extends BaseDialogFragment {
    private TextView streamingTimeView;
    private TextView viewerCountView;
    private TextView likeCountView;
    private ChatMessageAdapter chatAdapter;
    private String streamingId;
    /**
     * Built at field initialisation with this dialog. onViewCreated hands it to the drag handle as
     * its tap action, so a tap on the handle opens the streamer settings.
     */
    private View.OnClickListener clickListener =  DialogOpenClickListener.create(this);

    public static StreamerWidgetDialog newInstance(String streamingId) {
        StreamerWidgetDialog fragment = new StreamerWidgetDialog();
        Bundle args = new Bundle();
        // The same key is read back in onCreate, so both places must keep it identical.
        args.putString("com.naver.glink.ARG_STREAMING_ID", streamingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        streamingId = getArguments().getString("com.naver.glink.ARG_STREAMING_ID");
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the widget do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // Window features must be requested before content is added, which is why this happens
            // here and not after the view exists.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // The window has no dim, a transparent background, and top-left gravity, so any
            // position offsets are measured from the screen's top-left corner.
            window.setDimAmount(0.0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            window.setWindowAnimations(R.style.multimedia_dialog_anim);
            // FLAG_NOT_FOCUSABLE leaves focus and key input with the window behind and lets
            // outside touches pass through to it. FLAG_WATCH_OUTSIDE_TOUCH still reports those
            // touches to this window as ACTION_OUTSIDE.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            );
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streamer_widget, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        streamingTimeView = (TextView) v.findViewById(R.id.streamer_streaming_time);
        viewerCountView = (TextView) v.findViewById(R.id.streamer_viewer_count);
        // Both counters show "0" until the first count event arrives.
        viewerCountView.setText("0");
        likeCountView = (TextView) v.findViewById(R.id.streamer_like_count);
        likeCountView.setText("0");

        // The move handle drags the dialog window, and plain taps on it go to clickListener.
        DragTouchListener.builder(getDialog())
                .setOnClickListener(clickListener)
                .attachTo(v.findViewById(R.id.streamer_touch_move));

        ListView listView = (ListView) v.findViewById(R.id.streamer_chat_messages);
        chatAdapter = new ChatMessageAdapter(getActivity(), true);
        listView.setAdapter(chatAdapter);
        // The placeholder view is shown in place of the list while the adapter holds no messages.
        listView.setEmptyView(v.findViewById(R.id.empty));

        final View toggle = v.findViewById(R.id.streamer_toggle_chatting_icon);
        final View chatLayout = v.findViewById(R.id.streamer_chat_messages_layout);
        v.findViewById(R.id.streamer_toggle_chatting).setOnClickListener(
                new ToggleClickListener() {
                    @Override
                    public void onToggle(boolean selected) {
                        // When selected, the arrow turns 180 degrees and the chat shows. When
                        // deselected, the chat is set to GONE, so it takes no layout space.
                        toggle.setRotation(selected ? 180 : 0);
                        chatLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Subscribe
    public void updateViewerCount(ViewerCountEvent event) {
        // TextUtils.equals is null-safe. Counts for any other streaming id are ignored.
        if (TextUtils.equals(event.streamingId, streamingId)) {
            // Negative counts are clamped, so a count of -3 is formatted as 0.
            int viewerCount = Math.max(event.viewerCount, 0);
            viewerCountView.setText(CountFormatter.format(getActivity(), viewerCount, Integer.MAX_VALUE));
        }
    }

    @Subscribe
    public void updateLikeCount(LikeCountEvent event) {
        if (TextUtils.equals(event.streamingId, streamingId)) {
            // Unlike viewer counts, like counts are passed to the formatter without clamping.
            likeCountView.setText(CountFormatter.format(getActivity(), event.likeCount, Integer.MAX_VALUE));
        }
    }

    @Subscribe
    public void addChatMessage(ChatMessageEvent event) {
        if (TextUtils.equals(event.streamingId, streamingId)) {
            // System messages are dropped, and only user messages reach the chat list.
            if (!event.system) {
                chatAdapter.addMessage(false, event.message);
            }
        }
    }

    @Subscribe
    public void appendChatMessages(ChatListEvent event) {
        // There is no streaming id check here, so every ChatListEvent received is appended.
        chatAdapter.appendMessages(event.messages);
    }

    @Subscribe
    public void updateStreamingTime(ElapsedTimeEvent event) {
        // The text arrives already formatted and is shown as is.
        streamingTimeView.setText(event.text);
    }
}
