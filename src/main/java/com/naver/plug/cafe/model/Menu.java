package com.naver.plug.cafe.model;

import java.io.Serializable;

/**
 * A board of the cafe, or one of the all-videos and all-images lists.
 */
public class Menu implements Serializable {
    /**
     * These negative ids mark the two combined lists rather than a single board.
     */
    public static final int ALL_VIDEOS = -2;
    public static final int ALL_IMAGES = -3;

    public final int menuId;
    public final String name;

    public Menu(int menuId, String name) {
        this.menuId = menuId;
        this.name = name;
    }

    public static Menu allVideos(String name) {
        return new Menu(ALL_VIDEOS, name);
    }

    public static Menu allImages(String name) {
        return new Menu(ALL_IMAGES, name);
    }
}
