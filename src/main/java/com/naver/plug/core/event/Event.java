package com.naver.plug.core.event;

/**
 * The base of the events posted on the plug's event bus.
 */
public class Event {
}
