/*
 * Shows a horizontally scrolling row of streamers. The constructor finds the RecyclerView inside
 * the given view, gives it a horizontal LinearLayoutManager and attaches a StreamerAdapter.
 * setStreamers copies a new list into that adapter and redraws every row. A tap on a row resolves
 * the row's adapter position in the view holder and passes it to the adapter. The adapter looks up
 * that streamer's id and starts the live stream through LiveStreamLauncher.
 */
package com.naver.plug.cafe.ui.streaming.streamings.popular;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.streaming.StreamingHomeResponse;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;

import java.util.ArrayList;
import java.util.List;

public class PopularStreamers {

    private final RecyclerView streamerList;
    private final StreamerAdapter adapter;

    public PopularStreamers(Context context, View view) {
        streamerList = (RecyclerView) view.findViewById(R.id.popular_streamers);
        streamerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new StreamerAdapter(context);
        streamerList.setAdapter(adapter);
    }

    /**
     * The given list must not be null, because ArrayList.addAll throws on null.
     * notifyDataSetChanged rebinds every visible row, since the adapter cannot tell which items
     * changed.
     */
    public void setStreamers(List<StreamingHomeResponse.Streamer> streamers) {
        adapter.replaceStreamers(streamers);
        adapter.notifyDataSetChanged();
    }

    private static class StreamerAdapter extends RecyclerView.Adapter<StreamerViewHolder>
            implements StreamerViewHolder.StreamerClickListener {

        private Context context;
        /**
         * The adapter owns this list and never reassigns it, so later changes to a caller's list
         * do not reach the rows already shown.
         */
        private List<StreamingHomeResponse.Streamer> streamers;

        public StreamerAdapter(Context context) {
            this.context = context;
            this.streamers = new ArrayList<>();
        }

        /**
         * Clearing and then copying keeps the same list instance. If the incoming list is empty,
         * the row shows no items.
         */
        public void replaceStreamers(List<StreamingHomeResponse.Streamer> streamers) {
            this.streamers.clear();
            this.streamers.addAll(streamers);
        }

        public StreamingHomeResponse.Streamer getStreamer(int position) {
            return streamers.get(position);
        }

        @Override
        public StreamerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so that the RecyclerView attaches the item itself, while the
            // parent still supplies the item's layout params.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_streamings_popular_streamer, parent, false);
            return new StreamerViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(StreamerViewHolder holder, int position) {
            StreamingHomeResponse.Streamer streamer = getStreamer(position);
            holder.bind(context, streamer);
        }

        @Override
        public int getItemCount() {
            return streamers.size();
        }

        @Override
        public void onStreamerClick(int position) {
            // The position has already been checked against NO_POSITION by the holder's click
            // handler. It is therefore a valid index into the current list.
            String streamerId = getStreamer(position).streamerId;
            LiveStreamLauncher.launch(streamerId, false);
        }
    }

    /**
     * Looks up the item's child views once, so binding only updates them and does no further
     * lookups.
     */
    private static class StreamerViewHolder extends RecyclerView.ViewHolder {

        interface StreamerClickListener {
            void onStreamerClick(int position);
        }

        private final ImageView profileImage;
        private final View liveBadge;
        private final View liveCircle;
        private final TextView nicknameText;
        /**
         * Holds the adapter that created this holder; row taps are forwarded to it.
         */
        private StreamerClickListener listener;

        public StreamerViewHolder(View itemView, StreamerClickListener listener) {
            super(itemView);

            this.listener = listener;

            profileImage = (ImageView) itemView.findViewById(R.id.streamer_profile);
            liveBadge = itemView.findViewById(R.id.live_on);
            liveCircle = itemView.findViewById(R.id.live_on_circle);
            nicknameText = (TextView) itemView.findViewById(R.id.streamer_nickname);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item is being
                    // removed; such a tap is ignored, as getStreamer would throw.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    StreamerViewHolder.this.listener.onStreamerClick(position);
                }
            });
        }

        /**
         * A null streamer changes nothing, so the views keep whatever an earlier binding put
         * there. If the image fails to load, Glide shows the default profile drawable instead.
         */
        public void bind(Context context, StreamingHomeResponse.Streamer streamer) {
            if (streamer != null) {
                Glide.with(context)
                        .load(streamer.profileImageUrl)
                        .error(R.drawable.gl_ls_img_profilephoto)
                        .into(profileImage);

                // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows line
                // up whether or not the streamer is live.
                liveBadge.setVisibility(streamer.live ? View.VISIBLE : View.INVISIBLE);
                liveCircle.setVisibility(streamer.live ? View.VISIBLE : View.INVISIBLE);

                nicknameText.setText(streamer.nickName);
            }
        }
    }
}
