package com.naver.plug.moot.model.lounge;

/**
 * A channel of the cafe, in one language.
 */
public class Lounge {
    /**
     * Public fields, filled straight from the lounges answer.
     */
    public long loungeNo;
    public String langCode;
    public String name;
}
