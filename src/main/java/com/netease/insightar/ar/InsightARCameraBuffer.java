package com.netease.insightar.ar;

import java.nio.ByteBuffer;

/**
 * The camera image of the last tracking update, as the AR engine hands it for rendering.
 */
public class InsightARCameraBuffer {
    public ByteBuffer imageData;
}
