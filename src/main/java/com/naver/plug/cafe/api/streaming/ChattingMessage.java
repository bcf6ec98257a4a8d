/*
 * Represents one chat message in a stream, decoded as a Response and passable between Android
 * components as a Parcelable. The raw message type string stays private and is turned into a
 * MessageType on demand by getType. The parcel constructor and writeToParcel must list fields in
 * the same order. copy rebuilds an instance field by field and carries the same seven fields the
 * parcel does.
 */
package com.naver.plug.cafe.api.streaming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

@Keep
public class ChattingMessage extends Response implements Parcelable {

    public String profileImageUrl;
    /**
     * Kept as the raw string so an unrecognised value still travels through copy and the parcel
     * unchanged; read it through getType.
     */
    private String streamingMessageType;

    public String nickName;
    public String streamingMessageId;

    public boolean own;
    public String userId;
    public String contents;
    public boolean deleted;

    /**
     * Plain constructor used by copy and for decoding; the Parcel constructor below is only for
     * CREATOR.
     */
    public ChattingMessage() {
    }

    @Keep
    public enum MessageType {
        UNKNOWN("unknown"),
        TEXT("text"),
        REACTION("reaction");

        public final String code;

        MessageType(String code) {
            this.code = code;
        }

        /**
         * Linear scan comparing codes exactly and case-sensitively; null or any unmatched string,
         * e.g. "image", yields UNKNOWN instead of throwing.
         */
        public static MessageType from(String code) {
            for (MessageType type : values()) {
                if (type.code.equals(code)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public MessageType getType() {
        return MessageType.from(streamingMessageType);
    }

    /**
     * Reads in exactly the order writeToParcel writes; own arrives as one byte, where any nonzero
     * value means true.
     */
    protected ChattingMessage(Parcel in) {
        profileImageUrl = in.readString();
        streamingMessageType = in.readString();
        nickName = in.readString();
        streamingMessageId = in.readString();
        own = in.readByte() != 0;
        userId = in.readString();
        contents = in.readString();
    }

    public static final Creator<ChattingMessage> CREATOR = new Creator<ChattingMessage>() {
        @Override
        public ChattingMessage createFromParcel(Parcel in) {
            return new ChattingMessage(in);
        }

        @Override
        public ChattingMessage[] newArray(int size) {
            return new ChattingMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(profileImageUrl);
        dest.writeString(streamingMessageType);
        dest.writeString(nickName);
        dest.writeString(streamingMessageId);
        dest.writeByte((byte) (own ? 1 : 0));
        dest.writeString(userId);
        dest.writeString(contents);
    }

    /**
     * Field-by-field copy in which the new message shares the same String references as this one.
     */
    public ChattingMessage copy() {
        ChattingMessage message = new ChattingMessage();
        message.profileImageUrl = profileImageUrl;
        message.streamingMessageType = streamingMessageType;

        message.nickName = nickName;
        message.streamingMessageId = streamingMessageId;

        message.own = own;
        message.userId = userId;
        message.contents = contents;
        return message;
    }
}
