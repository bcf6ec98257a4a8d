package com.naver.plug.core.model;

/**
 * The base of the plug's model objects.
 */
public class BaseModel {
}
