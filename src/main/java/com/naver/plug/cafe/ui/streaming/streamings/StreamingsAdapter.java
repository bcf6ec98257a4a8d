/*
 * Turns a streaming home response into a flat list of rows for a ListView, and binds each row's
 * view. Each row is an Item that pairs a view type with its data. setHomeData rebuilds the whole
 * list for the adapter's layout type. appendLiveStreamings swaps the load-more row for the next
 * live page, appendVodVideos adds videos at the end, and removeStreaming drops one row by its id.
 * getView then inflates or reuses a view for each row's type. The sort order and the click
 * listeners are stored as state and read each time a title or load-more row is bound, so changes
 * show on the next bind.
 */
package com.naver.plug.cafe.ui.streaming.streamings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.streaming.StreamingHomeResponse;
import com.naver.plug.cafe.api.streaming.StreamingVideosResponse;
import com.naver.plug.cafe.api.streaming.StreamingsResponse;
import com.naver.plug.cafe.ui.streaming.streamings.popular.PopularStreamers;
import com.naver.plug.cafe.ui.streaming.streamings.popular.StreamingCard;
import com.naver.plug.cafe.util.CountFormatter;
import com.naver.plug.cafe.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

class StreamingsAdapter extends BaseAdapter {

    /**
     * The ten view type values run from 0 to 9 and must stay below getViewTypeCount, because
     * ListView uses them as indexes into its recycler.
     */
    private static final int TYPE_LIVE_TITLE = 0;
    private static final int TYPE_VOD_TITLE = 1;
    private static final int TYPE_STREAMING = 2;
    private static final int TYPE_LOAD_MORE = 3;
    private static final int TYPE_POPULAR_TITLE = 4;
    private static final int TYPE_POPULAR_STREAMERS = 5;
    private static final int TYPE_EMPTY = 6;
    private static final int TYPE_PROFILE_EMPTY = 7;
    private static final int TYPE_LIVE_MESSAGE = 8;
    private static final int TYPE_DIVIDER = 9;

    private final Context context;
    private final StreamingsFragmentView.Type type;
    /**
     * The rows in display order; getCount, getItem and getItemViewType all read this one list.
     */
    private List<Item> items;
    private View.OnClickListener loadMoreListener;
    /**
     * Used only to label the VOD title row; it starts as NEWEST and is replaced on each
     * setHomeData call.
     */
    private StreamingsFragmentView.SORT_BY sortBy;
    private View.OnClickListener sortClickListener;

    StreamingsAdapter(Context context, StreamingsFragmentView.Type type) {
        this.context = context;
        this.type = type;
        this.items = new ArrayList<>();

        sortBy = StreamingsFragmentView.SORT_BY.NEWEST;
    }

    /**
     * Clears the list and rebuilds it from the response; sortBy is stored before
     * notifyDataSetChanged so the VOD title shows the new order. For ALL_STREAMING with no live
     * streams, no popular streamers and three videos, the rows are: live title, empty, VOD title
     * with the formatted count 3, then three streaming rows, six in all. response.live,
     * response.vod and their metadata are read without checks, so they must be non-null.
     */
    void setHomeData(StreamingHomeResponse response, StreamingsFragmentView.SORT_BY sort) {
        this.sortBy = sort;
        items.clear();

        List<Item> data = new ArrayList<>();
        switch (type) {
            case ALL_STREAMING:
                // 방송중 라이브
                int liveTotalCount = response.live.metadata.totalCount;
                if (liveTotalCount == 0) {
                    data.add(new Item(TYPE_LIVE_TITLE, GlinkConfig.getString(R.string.live_inprogress)));
                    data.add(new Item(TYPE_EMPTY, null));
                } else {
                    String countText = CountFormatter.format(context, liveTotalCount);
                    data.add(new Item(TYPE_LIVE_TITLE, GlinkConfig.getString(R.string.live_inprogress) + " " + countText));
                    data.addAll(createLiveItems(response.live));
                }

                StreamingHomeResponse.StreamingMembers members = response.popularStreamer;
                // The popular section is added only when the member object exists and its streamer
                // list is non-empty; the list itself must not be null.
                if (members != null && !members.streamers.isEmpty()) {
                    data.add(new Item(TYPE_POPULAR_TITLE, GlinkConfig.getString(R.string.live_popular_streamer)));
                    data.add(new Item(TYPE_POPULAR_STREAMERS, members.streamers));
                }

                // VOD
                int vodTotalCount = response.vod.metadata.totalCount;
                if (vodTotalCount == 0) {
                    data.add(new Item(TYPE_VOD_TITLE, GlinkConfig.getString(R.string.live_end)));
                    data.add(new Item(TYPE_EMPTY, null));
                } else {
                    String totalCountText = CountFormatter.format(context, vodTotalCount);
                    data.add(new Item(TYPE_VOD_TITLE, GlinkConfig.getString(R.string.live_end) + " " + totalCountText));
                    data.addAll(createVodItems(response.vod));
                }
                break;

            // The profile layout always starts with one live message, chosen by whether any live
            // streaming is present. After it comes either a single placeholder or the live and VOD
            // rows. The switch has no default, so any other Type leaves the list empty.
            case PROFILE_STREAMING:
                if (response.live.streamings.isEmpty()) {
                    data.add(new Item(TYPE_LIVE_MESSAGE, context.getString(R.string.empty_live_message)));
                } else {
                    data.add(new Item(TYPE_LIVE_MESSAGE, context.getString(R.string.on_live_message)));
                }

                if (response.isEmpty()) {
                    data.add(new Item(TYPE_PROFILE_EMPTY, null));
                } else {
                    // In landscape, a divider row separates the message from the streaming rows.
                    if (GlinkConfig.isLandscape()) {
                        data.add(new Item(TYPE_DIVIDER, null));
                    }
                    data.addAll(createLiveItems(response.live));
                    data.addAll(createVodItems(response.vod));
                }
                break;
        }

        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * One streaming row per live streaming, plus a trailing load-more marker when metadata.last is
     * false; appendLiveStreamings later finds and replaces that marker.
     */
    private List<Item> createLiveItems(StreamingsResponse response) {
        List<Item> data = new ArrayList<>();
        for (StreamingsResponse.Streaming item : response.streamings) {
            data.add(new Item(TYPE_STREAMING, item));
        }

        // 라이브 more 버튼
        if (!response.metadata.last) {
            data.add(new Item(TYPE_LOAD_MORE, null));
        }
        return data;
    }

    /**
     * VOD rows get no load-more marker; their paging goes through appendVodVideos.
     */
    private List<Item> createVodItems(StreamingVideosResponse response) {
        List<Item> data = new ArrayList<>();
        for (StreamingVideosResponse.StreamingVideo item : response.streamingVideos) {
            data.add(new Item(TYPE_STREAMING, item));
        }
        return data;
    }

    /**
     * Replaces the first load-more row with the new page. The page carries its own marker when
     * more remain, so repeated calls chain. With rows [title, s1, s2, more, vodTitle, v1] the
     * marker is at 3, and a page with s3 and last false gives [title, s1, s2, s3, more, vodTitle,
     * v1]. With no marker the response is ignored.
     */
    void appendLiveStreamings(StreamingsResponse response) {
        int index = findViewTypePosition(TYPE_LOAD_MORE);
        if (index == -1) {
            return;
        }

        // 마지막 more 버튼 삭제
        items.remove(index);
        items.addAll(index, createLiveItems(response));
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first matching position, or -1 when none matches.
     */
    private int findViewTypePosition(int viewType) {
        for (int i = 0; i < getCount(); i++) {
            if (getItemViewType(i) == viewType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * New videos go after the last row. In the layouts from setHomeData, the VOD rows sit at the
     * end whenever any exist.
     */
    void appendVodVideos(StreamingVideosResponse response) {
        items.addAll(items.size(), createVodItems(response));
        notifyDataSetChanged();
    }

    /**
     * Removes the first live or VOD row whose streamingId matches; nothing changes and no notify
     * is sent when no row matches.
     */
    void removeStreaming(String streamingId) {
        Item removeItem = findItemByStreamingId(streamingId);
        if (removeItem != null) {
            items.remove(removeItem);
            notifyDataSetChanged();
        }
    }

    private Item findItemByStreamingId(String streamingId) {
        for (Item item : items) {
            // The instanceof checks skip title, popular and placeholder rows, whose data is a
            // String, a List or null. TextUtils.equals treats two nulls as equal.
            if (item.data instanceof StreamingsResponse.Streaming) {
                if (TextUtils.equals(streamingId, ((StreamingsResponse.Streaming)item.data).streamingId)) {
                    return item;
                }
            } else if (item.data instanceof StreamingVideosResponse.StreamingVideo) {
                if (TextUtils.equals(streamingId, ((StreamingVideosResponse.StreamingVideo)item.data).streamingId)) {
                    return item;
                }
            }
        }
        return null;
    }

    void setLoadMoreListener(View.OnClickListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    void setSortClickListener(View.OnClickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the ten TYPE_ constants.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        // ListView hands back only a convertView of the same view type, so each case inflates only
        // when view is null.
        switch (getItemViewType(position)) {
            case TYPE_LIVE_TITLE:
            case TYPE_VOD_TITLE:
            case TYPE_POPULAR_TITLE:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_streamings_subtitle, parent, false);
                }
                String title = (String) getItemAt(position).data;
                ((TextView) view.findViewById(R.id.subtitle)).setText(title);

                TextView txtStreamingOrder = (TextView) view.findViewById(R.id.streaming_order);
                View divider = view.findViewById(R.id.divider);
                // Margins are reapplied on every bind, because a recycled view keeps what was set
                // on it earlier.
                DisplayUtil.setMargins(divider, GlinkConfig.isLandscape() ? DisplayUtil.dpToPx(16.0F) : -1, -1, -1, -1);

                if (getItemViewType(position) == TYPE_POPULAR_TITLE) {
                    divider.setVisibility(View.INVISIBLE);
                } else if (getItemViewType(position) == TYPE_VOD_TITLE) {
                    // The label starts as the recent-order string, so it stays at that value for
                    // any SORT_BY constant the two cases below do not handle.
                    txtStreamingOrder.setVisibility(View.VISIBLE);
                    String orderby = GlinkConfig.getString(R.string.search_recent);
                    switch (sortBy) {
                        case NEWEST:
                            orderby = GlinkConfig.getString(R.string.search_recent);
                            break;
                        case VIEWS:
                            orderby = GlinkConfig.getString(R.string.live_vod_sort_viewcount);
                            break;
                    }
                    txtStreamingOrder.setText(orderby);
                    if(sortClickListener != null) {
                        txtStreamingOrder.setOnClickListener(sortClickListener);
                    }
                } else {
                    txtStreamingOrder.setVisibility(View.GONE);
                }

                break;
            case TYPE_STREAMING:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_streamings_streaming, parent, false);
                }
                // The StreamingCard is kept in the view's tag, so it is created once per inflated
                // view and reused on later binds.
                StreamingCard holder = (StreamingCard) view.getTag();
                if (holder == null) {
                    holder = new StreamingCard(view);
                    view.setTag(holder);
                }

                // Live streamings and VOD videos share this layout; the data's class decides which
                // bind method runs.
                Object itemData = getItemAt(position).data;
                if (itemData instanceof StreamingsResponse.Streaming) {
                    holder.bindStreaming(context, (StreamingsResponse.Streaming)itemData);
                } else if (itemData instanceof StreamingVideosResponse.StreamingVideo) {
                    holder.bindVideo(context, (StreamingVideosResponse.StreamingVideo)itemData);
                }
                break;
            case TYPE_LOAD_MORE:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_streamings_load_more, parent, false);
                }

                View more = view.findViewById(R.id.load_more);
                // Set on every bind; a null loadMoreListener clears any earlier one.
                more.setOnClickListener(loadMoreListener);
                break;
            case TYPE_POPULAR_STREAMERS:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_streamings_popular_streamers, parent, false);
                }

                PopularStreamers popularStreamers = (PopularStreamers) view.getTag();
                if (popularStreamers == null) {
                    popularStreamers = new PopularStreamers(context, view);
                    view.setTag(popularStreamers);
                }

                Object streamers = getItemAt(position).data;
                // The raw List is the members.streamers list stored by setHomeData.
                popularStreamers.setStreamers((List) streamers);
                break;
            case TYPE_EMPTY:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_streamings_empty, parent, false);
                }
                break;
            case TYPE_PROFILE_EMPTY:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_streamings_profile_empty, parent, false);
                    TextView textView = (TextView) view.findViewById(R.id.live_empty_text);
                    // Padding is computed only at inflation, from the parent's height at that
                    // moment. With a parent height of 1200 px, portrait gives 300 and landscape
                    // gives 100, plus 20 dp in pixels. A recycled view keeps its old padding.
                    int margin = GlinkConfig.isLandscape() ? parent.getHeight() / 12 : parent.getHeight() / 4;
                    textView.setPadding(0, margin + DisplayUtil.dpToPx(20.0F), 0, 0);
                }
                break;
            case TYPE_LIVE_MESSAGE:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_streamings_live_message, parent, false);
                }
                TextView textView = (TextView) view.findViewById(R.id.text);
                Object item = getItemAt(position).data;
                if (item instanceof String) {
                    // The message comes from a string resource and is parsed as HTML, so the
                    // resource may contain markup.
                    textView.setText(Html.fromHtml((String) item));
                }
                break;
            case TYPE_DIVIDER:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_streamings_divider, parent, false);
                }
                break;
            default:
                throw new IllegalStateException("지원하지 않는 view type 입니다.");
        }

        return view;
    }

    /**
     * Row model: the payload's type follows viewType. It is a String for the title and live
     * message rows, a Streaming or StreamingVideo for streaming rows, a List for popular
     * streamers, and null for the rest.
     */
    static class Item {

        public final int viewType;
        public final Object data; // 관리되는 view type 에 안들어오는 형태여도 되는 object

        Item(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }
}
