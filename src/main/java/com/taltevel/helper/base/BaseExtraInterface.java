package com.taltevel.helper.base;

/**
 * Abstract base that declares no members.
 */
public abstract class BaseExtraInterface {


}
