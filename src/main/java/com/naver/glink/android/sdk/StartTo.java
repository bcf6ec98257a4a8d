package com.naver.glink.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.tabs.Tab;

/**
 * Where the plug window opens: a tab, and what to open in it.
 */
public class StartTo implements Parcelable {
    public enum Target {HOME, ARTICLE, WRITE, MENU, ALL_VIDEOS, ALL_IMAGES}

    public Tab.Type tabType;
    public Target target;
    public int article;
    public Menu menu;
    public Menu writeMenu;
    /** The image or video to attach when writing. */
    public String attachment;

    /**
     * Private, so that home() or write() always set a non-null tab and target for writeToParcel.
     */
    private StartTo(Tab.Type tabType, Target target) {
        this.tabType = tabType;
        this.target = target;
    }

    public static StartTo home() {
        // The home opens on the banners tab.
        return new StartTo(Tab.Type.BANNERS, Target.HOME);
    }

    public static StartTo write(String attachment) {
        StartTo startTo = new StartTo(Tab.Type.ALL_ARTICLES, Target.WRITE);
        startTo.attachment = attachment;
        return startTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the fields back in this same order, so keep the two in step. name() throws
        // if tabType or target is null.
        dest.writeString(tabType.name());
        dest.writeString(target.name());
        dest.writeInt(article);
        // A null menu is written and read back as null.
        dest.writeSerializable(menu);
        dest.writeSerializable(writeMenu);
        dest.writeString(attachment);
    }

    public static final Creator<StartTo> CREATOR = new Creator<StartTo>() {
        @Override
        public StartTo createFromParcel(Parcel in) {
            StartTo startTo = new StartTo(Tab.Type.valueOf(in.readString()), Target.valueOf(in.readString()));
            startTo.article = in.readInt();
            startTo.menu = (Menu) in.readSerializable();
            startTo.writeMenu = (Menu) in.readSerializable();
            startTo.attachment = in.readString();
            return startTo;
        }

        @Override
        public StartTo[] newArray(int size) {
            return new StartTo[size];
        }
    };
}
