package com.ZenviVex;

import org.json.JSONObject;

/**
 * The last registration sent to the message server, so that a reconnect can send it again.
 */
class RegistInfo {
    /**
     * The registration as it was sent, kept so a reconnect can send it again.
     */
    JSONObject mInfo;
    /**
     * Stored with the registration and sent again with it.
     */
    int context;
}
