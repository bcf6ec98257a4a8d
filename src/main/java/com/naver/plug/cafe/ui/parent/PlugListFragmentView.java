/*
 * Adds a list to PlugFragmentView. onViewCreated binds android.R.id.list and android.R.id.empty
 * from the layout, routes item clicks to onListItemClick, and posts a main-thread focus request
 * that onDestroyView cancels. The adapter is always stored and is applied to the list only once
 * the list view exists.
 */
package com.naver.plug.cafe.ui.parent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;

public abstract class PlugListFragmentView extends PlugFragmentView {
    /**
     * Bound to the main looper, so focusRunnable runs on the UI thread after the current message
     * finishes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            onListItemClick((ListView) parent, v, position, id);
        }
    };

    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    private ListAdapter listAdapter;
    private ListView listView;
    private View emptyView;

    public PlugListFragmentView(Context context) {
        super(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout must contain android.R.id.list; without it the next line throws a
        // NullPointerException.
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(itemClickListener);

        emptyView = view.findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);

        handler.post(focusRunnable);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending callback keeps focusRunnable from touching the list after its view
        // is destroyed.
        handler.removeCallbacks(focusRunnable);
        super.onDestroyView();
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public ListView getListView() {
        return listView;
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public void setListAdapter(ListAdapter adapter) {
        // The adapter is kept for getListAdapter even when the list view does not exist yet.
        listAdapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    protected void setEmptyState(@DrawableRes int imageResId, @StringRes int contentResId) {
        // Does nothing without an empty view; otherwise expects empty_image and empty_message
        // inside it.
        if (null != emptyView) {
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_image);
            imageView.setImageResource(imageResId);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_message);
            textView.setText(getContext().getString(contentResId));
        }
    }

    public View getEmptyContentsLayout() {
        // Goes through the list's current empty view, which is the one set in onViewCreated unless
        // replaced since.
        return getListView().getEmptyView().findViewById(R.id.empty_contents_layout);
    }
}
