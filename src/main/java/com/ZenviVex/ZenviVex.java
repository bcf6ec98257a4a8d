package com.ZenviVex;

import android.util.Log;

import java.util.List;

import org.json.JSONObject;

/**
 * Lazily created single instance; the first call also starts the controller's looper thread.
 */
public class ZenviVex {
    private static ZenviVex _instance = null;

    private CCMsgController mController;

    public static ZenviVex shareInstance() {
        if (_instance == null) {
            _instance = new ZenviVex();
        }
        return _instance;
    }

    private ZenviVex() {
        mController = new CCMsgController();
    }

    /**
     * Returns -1 for unparsable JSON, -2 for an unknown cmd, and 0 once accepted. Accepted
     * requests are processed later on the controller's thread.
     */
    public int control(final String jsonString, int context) {
        Log.i("[ZenviVex]", "control: " + jsonString);
        JSONObject obj;
        String op;

        try {
            obj = new JSONObject(jsonString);
            op = obj.optString("cmd");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if (op.equals("regist") || op.equals("sub") || op.equals("unsub") || op.equals("config-http")
                || op.equals("close")) {
            mController.control(obj, context);
        } else {
            return -2;
        }
        return 0;
    }

    /**
     * Drains the cache; each message is returned only once.
     */
    public List<String> fetchMessage() {
        return mController.fetchUnreadMsgs();
    }
}
