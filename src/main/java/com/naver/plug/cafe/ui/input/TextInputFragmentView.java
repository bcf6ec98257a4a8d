package com.naver.plug.cafe.ui.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentView;
import com.naver.plug.cafe.util.KeyboardUtils;

/**
 * The text input at the bottom of the plug window: a text field and a send button. Back closes it.
 */
@SuppressLint("ViewConstructor")
public class TextInputFragmentView extends FragmentView {
    /**
     * The one tag of the input in FragmentManagerHolder; isShowing and hide look it up.
     */
    private static final String TAG = "textInput";

    public interface OnSendListener {
        void onSend(String text);
    }

    private OnSendListener sendListener;
    private String text, hint;
    private EditText editText;

    /**
     * Fills the width and sits at the bottom of its container.
     */
    private TextInputFragmentView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public static TextInputFragmentView newInstance(Context context) {
        return new TextInputFragmentView(context);
    }

    /**
     * True while any text input is added under this tag.
     */
    public static boolean isShowing(FragmentManagerHolder holder) {
        return holder.findFragmentByTag(TAG) != null;
    }

    void setOnSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    protected LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.text_input, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        editText = view.findViewById(R.id.text_input_edit);
        // text and hint are set by show before the screen is added, so the new content picks them
        // up.
        editText.setText(text);
        editText.setHint(hint);
        // Sends whatever the field holds; emptiness is checked by the listener.
        view.findViewById(R.id.text_input_send).setOnClickListener(v -> sendListener.onSend(editText.getText().toString()));
    }

    void show(String text, String hint) {
        this.text = text;
        this.hint = hint;
        // Taking an input that is already showing off first keeps it from being added twice.
        hide();
        FragmentManagerHolder.getInstance().beginTransaction()
                .add(this, TAG, MainController.getTabs(), R.id.tab_contents).addToBackStack(TAG).commit();
        // editText stays null until the content has been created at least once.
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /** Each showing builds the content again. */
    @Override
    public void removeSelf() {
        super.removeSelf();
        removeAllViews();
    }

    public void hide() {
        // Only removes this view when it is the one under the tag, so another input instance is
        // left alone.
        if (FragmentManagerHolder.getInstance().findFragmentByTag(TAG) == this) {
            // The keyboard is hidden before the view leaves.
            KeyboardUtils.hideKeyboard(getContext(), this);
            FragmentManagerHolder.getInstance().beginTransaction().remove(this).commit();
        }
    }
}
