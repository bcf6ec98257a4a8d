package com.ZenviVex;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Subscribed group names in insertion order, with no duplicates.
 */
public class SubscribeInfo {
    public List<String> mSubList;
    public int context;

    public SubscribeInfo() {
        mSubList = new ArrayList<String>();
        context = 0;
    }

    /**
     * A name already present, or repeated within the same array, is added only once.
     */
    public void appendFromJSONArray(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); ++i) {
                String newInfo = array.optString(i);
                boolean existed = false;
                for (String existedInfo : mSubList) {
                    if (existedInfo.equals(newInfo)) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    mSubList.add(newInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names not present are ignored. The break right after remove is required: advancing the
     * iterator after modifying the list would throw ConcurrentModificationException.
     */
    public void removeFromJSONArray(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); ++i) {
                String removeInfo = array.optString(i);
                for (String existedInfo : mSubList) {
                    if (existedInfo.equals(removeInfo)) {
                        mSubList.remove(existedInfo);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new array each call, so callers can hold it while the list changes.
     */
    public JSONArray toJSONArray() {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (String info : mSubList) {
                array.put(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
