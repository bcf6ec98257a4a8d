package com.naver.plug.cafe.util.event;

/**
 * An event posted on the plug's event bus.
 */
public class BaseEvent {
}
