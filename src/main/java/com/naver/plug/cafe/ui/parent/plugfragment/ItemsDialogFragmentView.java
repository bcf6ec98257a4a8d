/*
 * A dialog that shows a list of rows described by an ItemsBuilder. The builder gathers sections,
 * items and "more" rows along with a title, an icon and a selected index. show creates the view,
 * hands it the builder and adds it under a tag. Once attached, onViewCreated sizes the content,
 * wires the close control and fills a ListView through ItemAdapter, which reads the builder's
 * entries directly. Clicking a row runs its action, or posts an ItemClickEvent when it has none,
 * and always dismisses the dialog.
 */
package com.naver.plug.cafe.ui.parent.plugfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.event.Event;

import java.util.ArrayList;
import java.util.List;

public class ItemsDialogFragmentView extends DialogFragmentView {
    /**
     * Assigned by ItemsBuilder.show before showWithTag, because setupViews and the adapter read it
     * once the view is attached.
     */
    private ItemsBuilder builder;

    public ItemsDialogFragmentView(Context context) {
        super(context);
    }

    public static void showItems(Context context, String tag, String title, List<String> items) {
        showItems(context, tag, title, items, -1, null);
    }

    public static void showItems(Context context, String tag, String title, List<String> items, int selectedIndex, Drawable drawable) {
        List<Pair<String, Runnable>> pairs = new ArrayList<>();
        // Plain strings carry no action, so clicks on them are reported as an ItemClickEvent with
        // the given tag.
        for (String item : items) {
            pairs.add(Pair.create(item, null));
        }

        new ItemsBuilder(title)
                .setSelected(selectedIndex)
                .setIcon(drawable)
                .addItems(pairs)
                .show(context, tag);
    }


    public static void showItems(Context context, String tag, List<Pair<String, Runnable>> items, int selectedIndex) {
        new ItemsBuilder(tag)
                .setSelected(selectedIndex)
                .addItems(items)
                .show(context, null);
    }

    public static ItemsBuilder newBuilder() {
        return createBuilder(null);
    }

    public static ItemsBuilder createBuilder(String tag) {
        return new ItemsBuilder(tag);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_items_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A touch released outside the inflated content dismisses the dialog.
        setCanceledOnTouchOutside(true, view);

        Point screenSize = GlinkConfig.instance().getScreenSize();
        // The cast holds because inflateContent has already added the content with FrameLayout
        // params before calling onViewCreated.
        FrameLayout.LayoutParams contentViewParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
        // Tablets get 60% of the screen width and margins of 3% of the width. Phones use the
        // configured dialog width and margins of 15% of the height, so a screen 1920 tall gives
        // 288 above and below.
        contentViewParams.width = (int) (GlinkConfig.isTablet() ? screenSize.x * 0.6 : GlinkConfig.instance().dialogWidth);
        contentViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentViewParams.topMargin = (int) (GlinkConfig.isTablet() ? screenSize.x * 0.03 : screenSize.y * 0.15);
        contentViewParams.bottomMargin = (int) (GlinkConfig.isTablet() ? screenSize.x * 0.03 : screenSize.y * 0.15);
        view.requestLayout();

        setupViews(view);
    }

    private void setupViews(View view) {
        SafeClickListener closeClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        };

        // Exactly one close control is wired: the standalone one when there is no title, or the
        // one in the title bar when there is.
        if (TextUtils.isEmpty(builder.title)) {
            view.findViewById(R.id.title_layout).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_close).setOnClickListener(closeClickListener);
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(builder.title);
            // The icon view is shown only when an icon was supplied.
            if (builder.icon != null) {
                ImageView titleDrawable = view.findViewById(R.id.title_drawable);
                titleDrawable.setImageDrawable(builder.icon);
                titleDrawable.setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.close).setOnClickListener(closeClickListener);
            view.findViewById(R.id.dialog_close).setVisibility(View.GONE);
        }

        ListView listView = view.findViewById(R.id.item_dialog_list);
        ItemAdapter itemAdapter = new ItemAdapter();
        listView.setAdapter(itemAdapter);
        // run the item's action, or post a click event when it has none
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            ItemEntry item = itemAdapter.getItemAt(position);
            if (item.action != null) {
                item.action.run();
            } else {
                // Listeners tell dialogs apart by the tag; position counts every entry, sections
                // included.
                EventBus.post(new ItemClickEvent(getTag(), position, item.text));
            }
            dismiss();
        });
    }

    /**
     * Posted on the EventBus for clicked rows that have no action; name is the row's text.
     */
    public static class ItemClickEvent extends Event {
        public final String tag;
        public final int position;
        public final String name;

        ItemClickEvent(String tag, int position, String name) {
            this.tag = tag;
            this.position = position;
            this.name = name;
        }
    }

    public static class ItemEntry {
        /**
         * One of ItemAdapter's SECTION_TYPE, ITEM_TYPE or MORE_TYPE.
         */
        final int viewType;
        final String text;
        /**
         * -1 means no icon, and bindItem then leaves the icon view untouched.
         */
        @DrawableRes
        final int iconRes;
        final Runnable action;

        ItemEntry(int viewType, String text, @DrawableRes int iconRes, Runnable action) {
            this.viewType = viewType;
            this.text = text;
            this.iconRes = iconRes;
            this.action = action;
        }
    }

    public static class ItemsBuilder {
        private final String title;
        private final List<ItemEntry> items;
        /**
         * Index into the whole entry list; the default of -1 highlights nothing.
         */
        private int selected;
        private Drawable icon;

        private ItemsBuilder(String title) {
            this.title = title;
            this.items = new ArrayList<>();
            this.selected = -1;
        }

        public ItemsBuilder setSelected(int index) {
            this.selected = index;
            return this;
        }

        ItemsBuilder setIcon(Drawable drawable) {
            this.icon = drawable;
            return this;
        }

        public int size() {
            return items.size();
        }

        /**
         * Sections and more rows return nothing, so adding one ends a chain of calls.
         */
        public void addSection(String text, @DrawableRes int iconRes) {
            addEntry(ItemAdapter.SECTION_TYPE, text, iconRes, null);
        }

        private void addEntry(int type, String text, @DrawableRes int iconRes, Runnable action) {
            items.add(new ItemEntry(type, text, iconRes, action));
        }

        public ItemsBuilder addItem(Pair<String, Runnable> pair) {
            addItem(pair.first, pair.second);
            return this;
        }

        public ItemsBuilder addItems(List<Pair<String, Runnable>> items) {
            for (Pair<String, Runnable> item : items) {
                addItem(item);
            }
            return this;
        }

        public ItemsBuilder addItem(String text, Runnable action) {
            // Plain items never have an icon.
            addEntry(ItemAdapter.ITEM_TYPE, text, -1, action);
            return this;
        }

        public void addMore(String text, @DrawableRes int iconRes, Runnable action) {
            addEntry(ItemAdapter.MORE_TYPE, text, iconRes, action);
        }

        public void show(Context context) {
            show(context, null);
        }

        public void show(Context context, String tag) {
            ItemsDialogFragmentView view = new ItemsDialogFragmentView(context);
            view.builder = this;
            view.showWithTag(tag);
        }
    }

    /**
     * An inner class, so it reads the enclosing view's builder; entries are read from the
     * builder's list on every call rather than copied.
     */
    class ItemAdapter extends BaseAdapter {
        private final static int SECTION_TYPE = 0;
        private final static int ITEM_TYPE = 1;
        private final static int MORE_TYPE = 2;

        private ItemAdapter() {
        }

        @NonNull
        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Three layouts, one per type constant from 0 to 2, so ListView hands back only a recycled
         * view of the matching type.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return getItemAt(position).viewType;
        }

        /**
         * Counts every entry of the builder, sections and more rows included.
         */
        @Override
        public int getCount() {
            return builder.items.size();
        }

        @NonNull
        public ItemEntry getItemAt(int position) {
            return builder.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            return getViewForType(position, convertView, parent);
        }

        private View getViewForType(int position, View view, ViewGroup container) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case SECTION_TYPE:
                    // A null view means there is nothing to recycle; otherwise the recycled view
                    // already has the right layout for this type.
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        view = inflater.inflate(R.layout.item_items_dialog_section, container, false);
                    }
                    bindItem(view, getItemAt(position));
                    break;
                case ITEM_TYPE:
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        view = inflater.inflate(R.layout.item_items_dialog_item, container, false);
                        // The theme is applied once, at inflation, and recycled item rows keep it.
                        GlinkConfig.getTheme().apply(view);
                    }
                    bindItem(view, getItemAt(position));
                    // Marks the selected row as activated. Because selected counts all entries, a
                    // section at 0 and items at 1 and 2 with setSelected(1) highlights the first
                    // item.
                    view.setActivated(builder.selected == position);
                    break;
                case MORE_TYPE:
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        view = inflater.inflate(R.layout.item_items_dialog_more, container, false);
                    }
                    bindItem(view, getItemAt(position));
                    break;
                default:
                    // Reached only if an entry carries a type other than the three constants.
                    throw new IllegalStateException("지원하지 않는 view type 입니다.");
            }
            return view;
        }

        /**
         * Each row layout must have a name view and, for entries with an icon, an icon view.
         */
        private void bindItem(View view, ItemEntry item) {
            if (item.iconRes != -1) {
                ImageView icon = view.findViewById(R.id.icon);
                icon.setImageDrawable(getResources().getDrawable(item.iconRes));
            }

            TextView name = view.findViewById(R.id.name);
            name.setText(item.text);
        }
    }
}
