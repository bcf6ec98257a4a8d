package com.naver.plug.cafe.ui.parent.plugfragment;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the plug's screens (FragmentViews) by tag and the back stack of screens opened over
 * others, and adds, shows, hides and removes them in transactions. A screen added without a
 * container is a dialog: it shows its own window.
 */
public class FragmentManagerHolder {
    /**
     * One holder for the whole plug; every screen and transaction goes through it.
     */
    private static final FragmentManagerHolder INSTANCE = new FragmentManagerHolder();

    /**
     * One screen per tag: adding under a used tag replaces the earlier entry.
     */
    private final Map<String, FragmentView> views = new HashMap<>();
    /**
     * The last entry is the screen opened last, the one Back removes.
     */
    private final List<FragmentView> backStack = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    /** Told after each transaction. */
    public interface Listener {
        void onChanged();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Told when a screen closes. */
    public interface OnCloseListener {
        void onClose();
    }

    public static FragmentManagerHolder getInstance() {
        return INSTANCE;
    }

    public Transaction beginTransaction() {
        return new Transaction();
    }

    public FragmentView findFragmentByTag(String tag) {
        return views.get(tag);
    }

    /**
     * The number of screens that Back can still remove.
     */
    public int getStackSize() {
        return backStack.size();
    }

    /**
     * Removes the screen opened last.
     */
    public void popStack() {
        if (!backStack.isEmpty()) {
            // Taken off the stack at once, so clearStack's loop ends even before the removal step
            // runs.
            beginTransaction().remove(backStack.remove(backStack.size() - 1)).commit();
        }
    }

    /**
     * Removes the stacked screens from the newest to the oldest.
     */
    public void clearStack() {
        while (!backStack.isEmpty()) {
            popStack();
        }
    }

    void release(FragmentView view) {
        backStack.remove(view);
    }

    void unregister(FragmentView view) {
        // Removes by screen rather than by tag.
        views.values().remove(view);
    }

    /**
     * The steps run in order on commit.
     */
    public class Transaction {
        /**
         * Nothing happens before commit; the steps then run in the order they were called.
         */
        private final List<Runnable> steps = new ArrayList<>();
        private final List<FragmentView> added = new ArrayList<>();

        /**
         * A dialog screen: it shows its own window.
         */
        public Transaction add(final FragmentView view, final String tag) {
            // Recorded at once so addToBackStack sees it.
            added.add(view);
            steps.add(() -> {
                views.put(tag, view);
                // A dialog screen has no container; it shows its own window.
                view.onShow();
            });
            return this;
        }

        /**
         * A screen inside the view with containerId in parent.
         */
        public Transaction add(final FragmentView view, final String tag, final View parent, final int containerId) {
            added.add(view);
            steps.add(() -> {
                views.put(tag, view);
                // The container is looked up when commit runs, not when the step is added.
                ViewGroup container = parent.findViewById(containerId);
                view.setParentView(container);
                container.addView(view);
            });
            return this;
        }

        /**
         * A tab whose screen is not in this build has none to remove.
         */
        public Transaction remove(final FragmentView view) {
            if (view == null) {
                return this;
            }
            steps.add(() -> {
                // A screen that is not on the back stack is unaffected by this step.
                backStack.remove(view);
                unregister(view);
                view.removeSelf();
            });
            return this;
        }

        public Transaction show(final FragmentView view) {
            steps.add(() -> {
                view.setVisibility(View.VISIBLE);
                view.onResume();
            });
            return this;
        }

        public Transaction hide(final FragmentView view) {
            steps.add(() -> view.setVisibility(View.GONE));
            return this;
        }

        /**
         * The screens added in this transaction go on the back stack, so Back removes them.
         */
        public Transaction addToBackStack(String name) {
            // added is complete by commit, so every screen added in this transaction goes on the
            // stack, even one added after this call.
            steps.add(() -> backStack.addAll(added));
            return this;
        }

        public void commit() {
            for (Runnable step : steps) {
                step.run();
            }
            // A copy, so a listener can add or remove listeners while it is being told.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onChanged();
            }
        }
    }
}
