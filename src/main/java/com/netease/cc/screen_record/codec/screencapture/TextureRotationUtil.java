package com.netease.cc.screen_record.codec.screencapture;

/** Quad coordinates for drawing a texture as a triangle strip. */
public class TextureRotationUtil {
    /** The whole viewport: bottom left, bottom right, top left, top right. */
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** A bitmap's texture upright on CUBE (a bitmap's first row is at t = 0). */
    public static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
}
