package com.naver.plug.cafe.ui.profile;

/**
 * Joining the cafe. Its JoinEvent tells the screens that the member's joined state changed, so
 * they load again.
 */
public class CafeJoinView {
    /**
     * Posted on the bus; joined is the member's new state.
     */
    public static class JoinEvent {
        public final boolean joined;

        public JoinEvent(boolean joined) {
            this.joined = joined;
        }
    }
}
