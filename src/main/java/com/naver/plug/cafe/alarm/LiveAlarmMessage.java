/*
 * Carries one live alarm's sender nickname, title, first-message flag and timestamp string, which
 * LiveAlarm.isExpired parses as epoch milliseconds.
 */
package com.naver.plug.cafe.alarm;

import android.support.annotation.Keep;

@Keep
public class LiveAlarmMessage {

    public String nickName;
    public String title;
    public boolean isFirst = false;
    public String timestamp;

    public LiveAlarmMessage(String nickName, String title, boolean isFirst, String timeStamp) {
        this.nickName = nickName;
        this.title = title;
        this.isFirst = isFirst;
        this.timestamp = timeStamp;
    }


    /**
     * The copy gets a fresh current-time timestamp, and the original's isFirst is cleared, so only
     * the copy keeps the first flag.
     */
    @Override
    public LiveAlarmMessage clone(){
        LiveAlarmMessage cloneMsg = new LiveAlarmMessage(nickName, title, isFirst, String.valueOf(System.currentTimeMillis()));
        this.isFirst = false;
        return cloneMsg;
    }
}
