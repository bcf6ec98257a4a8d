package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What to share and where: the share channel code, the type (TYPE_TEXT_ONLY, TYPE_LINK,
 * TYPE_IMAGE) and the content.
 */
public class ShareInfo {
    /**
     * Read only by the channels, and 0 unless set.
     */
    private int shareChannel;
    private String type;
    private String title;
    private String text;
    private String desc;
    private String link;
    private String image;
    private String toUser;
    /**
     * obj2JsonStr records only whether each bitmap is set, never its pixels.
     */
    private Bitmap shareThumb;
    private Bitmap shareBitmap;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getToUser() {
        return toUser;
    }

    public void setShareThumb(Bitmap shareThumb) {
        this.shareThumb = shareThumb;
    }

    /**
     * When set and image is empty, ntShare writes it to a file and sets image to that path.
     */
    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    /**
     * Used for logging. JSONObject.put drops the key when the value is null, so unset strings are
     * left out.
     */
    public static String obj2JsonStr(ShareInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("shareChannel", info.shareChannel).put("type", info.type).put("title", info.title)
                    .put("text", info.text).put("desc", info.desc).put("link", info.link)
                    .put("image", info.image).put("toUser", info.toUser)
                    .put("hasThumb", info.shareThumb != null).put("hasBitmap", info.shareBitmap != null);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
