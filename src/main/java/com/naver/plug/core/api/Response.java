package com.naver.plug.core.api;

/**
 * The base of every plug API answer; each request parses its JSON body into a subclass.
 */
public class Response {
}
