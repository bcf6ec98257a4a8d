package com.netease.insightar.ar;

/**
 * An anchor or hit-test result from the AR engine's native code; type 0 and 2 are dispatched as
 * added anchors, and isValid 0 marks a hit test that found nothing.
 */
public class InsightARAnchorData {
    public String identifier;
    public int type;
    public int isValid;
    /** The anchor's position in the AR world. */
    public float[] position = new float[3];
}
