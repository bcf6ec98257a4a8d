/*
 * A FrameLayout that stands in for a fragment, driving fragment-style callbacks from view events.
 * Construction calls onInit. Attaching to a window runs inflateContent, which calls onCreate,
 * onCreateView, onViewCreated and onResume in that order with the last saved state. Detaching runs
 * onDestroyView, then releases and unregisters the view with FragmentManagerHolder. An attached
 * flag set around these events replaces the platform's isAttachedToWindow for this class and its
 * subclasses.
 */
package com.naver.plug.cafe.ui.parent.plugfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class FragmentView extends FrameLayout {
    private static String SUPER_STATE_KEY = "bundle_super";
    boolean presented;
    private Bundle arguments;
    protected Bundle savedState;
    private ViewGroup parentView;
    private boolean attached;

    public FragmentView(Context context) {
        super(context);
        // Runs before subclass field initializers, so onInit overrides must not rely on fields
        // that those initializers set.
        onInit(context);
    }

    protected void onInit(Context context) {

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public View onCreateView(LayoutInflater inflater) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    public void onShow() {

    }

    public void onResume() {

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Each save wraps the base view state in a fresh Bundle, which also becomes the savedState
        // handed to onCreate and onViewCreated on the next inflation.
        savedState = new Bundle();

        Parcelable parcelable = super.onSaveInstanceState();
        savedState.putParcelable(SUPER_STATE_KEY, parcelable);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A plain Parcelable goes straight to the base class, and a Bundle without the wrapped
        // entry is passed on as it is.
        if (state instanceof Bundle == false) {
            super.onRestoreInstanceState(state);
            return;
        }

        savedState = (Bundle) state;
        Parcelable parcelable = savedState.getParcelable(SUPER_STATE_KEY);
        if (parcelable != null) {
            super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set after the base attach and before inflateContent, so the content sees itself as
        // attached.
        attached = true;

        inflateContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first, so onDestroyView and the holder calls below see the view as detached.
        attached = false;
        if (isPresented()) {
            markDismissed();
        }
        onDestroyView();
        FragmentManagerHolder.getInstance().release(this);
        FragmentManagerHolder.getInstance().unregister(this);
        parentView = null;
        arguments = null;

        super.onDetachedFromWindow();
    }

    public void inflateContent() {
        onCreate(savedState);
        View contentView = onCreateView((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (contentView != null) {
            // The content is centered and fills this layout; subclasses can change its size
            // through createLayoutParams.
            LayoutParams params = createLayoutParams();
            params.gravity = Gravity.CENTER;
            addView(contentView, params);
        }
        onViewCreated(contentView, savedState);

        // presented then stays true until detach.
        if (isPresented() == false) {
            markPresented();
        }
        onResume();
    }

    protected LayoutParams createLayoutParams() {
        return new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
    }

    public void markPresented() {
       presented = true;
    }

    public void markDismissed() {
        presented = false;
    }

    public void onDestroyView() {

    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void removeSelf() {
        if (parentView != null) {
            parentView.removeView(this);
        }
    }

    public View getDeepestFocusedChild() {
        // Follows the chain of focused children down from this view and returns the first one that
        // holds focus itself, or null if the chain ends: this, then a layout containing the focus,
        // then a focused EditText returns the EditText.
        View currentFocused = this;
        while (currentFocused != null) {
            if (currentFocused.isFocused()) {
                return currentFocused;
            }

            if (currentFocused instanceof ViewGroup) {
                currentFocused = ((ViewGroup) currentFocused).getFocusedChild();
            } else {
                currentFocused = null;
            }
        }

        return null;
    }

    public boolean isPresented() {
        return presented;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure only while attached to the window
        if (isAttachedToWindow()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean isAttachedToWindow() {
        return attached;
    }

    protected void showItemsDialog(String tag, String title, List<String> items) {
        // Dialogs are opened only from an attached view; otherwise the call does nothing.
        if (isAttachedToWindow() == false) return;
        ItemsDialogFragmentView.showItems(getContext(), tag, title, items);
    }

    public void showItemsDialog(String tag, List<Pair<String, Runnable>> items) {
        // An index of -1 highlights no row, since row positions start at 0.
        showItemsDialog(tag, items, -1);
    }

    protected void showItemsDialog(String tag, List<Pair<String, Runnable>> items, int selectedIndex) {
        if (isAttachedToWindow() == false) return;
        ItemsDialogFragmentView.showItems(getContext(), tag, items, selectedIndex);
    }
}
