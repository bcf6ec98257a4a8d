/*
 * Hosts the live chat as a small overlay window pinned to the top right during a stream. A child
 * ChatFragment is created once, or reused after recreation, and a ChatController wires it to the
 * streaming id. Visibility changes arrive as VisibilityEvent posts. Each one toggles the chat
 * container and then posts a VisibilityRunnable that resizes the dialog window after the view has
 * handled the change. The chat starts hidden on every onStart.
 */
package com.naver.plug.cafe.ui.streaming.streamer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.drag.BaseDialogFragment;
import com.naver.plug.cafe.ui.streaming.live.ChatController;
import com.naver.plug.cafe.ui.streaming.live.ChatFragment;
import com.naver.plug.cafe.util.event.BaseEvent;
import com.squareup.otto.Subscribe;

/**
 * 스트리밍 중 채팅 화면용 다이얼로그 프래그먼트
 */
public class ChattingFragment extends BaseDialogFragment {

    private String streamingId;

    public static ChattingFragment newInstance(String streamingId) {
        final ChattingFragment f = new ChattingFragment();
        Bundle b = new Bundle();
        b.putString("com.naver.glink.ARG_STREAMING_ID", streamingId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is set before onViewCreated hands it to ChatController.
        streamingId = getArguments().getString("com.naver.glink.ARG_STREAMING_ID");
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window w = dialog.getWindow();
        if (w != null) {
            // The window is transparent, undimmed and not focusable, so the stream screen behind
            // it stays visible and key input stays with other windows.
            w.requestFeature(Window.FEATURE_NO_TITLE);
            w.setDimAmount(0f);
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setGravity(Gravity.TOP | Gravity.RIGHT);
            w.setWindowAnimations(R.style.multimedia_dialog_anim);
            w.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streamer_chatting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupChatFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start begins hidden; the chat shows only when a VisibilityEvent asks for it.
        hideChatting();
    }

    private void setupChatFragment() {
        ChatFragment chatFragment = (ChatFragment) getChildFragmentManager()
                .findFragmentById(R.id.streaming_chatting);
        // The child manager restores an existing ChatFragment after recreation, so a new one is
        // added only when none is found, which avoids a duplicate.
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance(true);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.streaming_chatting, chatFragment)
                    .commit();
        }

        new ChatController(getActivity(), chatFragment, streamingId);
    }

    @Subscribe
    public void onVisibilityChanged(VisibilityEvent event) {
        setChattingVisible(event.visible);
    }

    private void setChattingVisible(boolean visible) {
        final FrameLayout streamingChatting = (FrameLayout) getView().findViewById(R.id.streaming_chatting);
        // INVISIBLE hides the container but keeps its space in the layout.
        streamingChatting.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The window resize is posted to the container's queue, so it runs after the visibility
        // change rather than inside this call.
        streamingChatting.post(VisibilityRunnable.create(this, visible));
    }

    // Rect holds x, y, width and height of the dialog window; a hidden chat gets zero height.
    final void updateLayout(boolean visible) {
        // The posted runnable can run after the fragment is detached, so the resize is skipped
        // when the fragment is no longer added.
        if (isAdded()) {
            int x = GlinkConfig.instance().getScreenSize().x;
            int y = GlinkConfig.instance().getScreenSize().y;
            Rect r;
            if (!GlinkConfig.isLandscape()) {
                int y0 = (int) getResources().getDimension(R.dimen.streaming_chatting_height);
                // Portrait example: a 1080x1920 screen and a 600 px chat height give a window at
                // (0, 1320) that is 1080 wide and 600 high, or 0 high when hidden.
                r = new Rect(0, y - y0, x, visible ? y0 : 0);
            } else {
                int x0 = (int) getResources().getDimension(R.dimen.streaming_chatting_width);
                // In landscape the window sits at the top-left corner, as wide as the configured
                // chat width and, when visible, one pixel shorter than the screen.
                r = new Rect(0, 0, x0, visible ? y - 1 : 0);
            }
            setWindowBounds(r.left, r.top, r.right, r.bottom);
        }
    }

    private void hideChatting() {
        setChattingVisible(false);
    }

    public static class VisibilityEvent extends BaseEvent {
        public final boolean visible;

        public VisibilityEvent(boolean visible) {
            this.visible = visible;
        }
    }

}
