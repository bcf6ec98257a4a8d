package com.taldatec.http;

/**
 * Settings of the HTTP layer: the region channel that the account SDK serves.
 */
public class Config {

    public enum Channel {
        KOREA, AMERICA, JAPAN, CHINA
    }

    /**
     * Static and shared by all callers. KOREA until HttpUtils.init sets another.
     */
    public static Channel channel = Channel.KOREA;
}
