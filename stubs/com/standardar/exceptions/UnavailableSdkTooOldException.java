/*
 * Stand-in for OPPO AR's UnavailableSdkTooOldException (com.standardar, not served by a registry).
 * This stand-in is a device without OPPO AR support: Session throws
 * UnavailableDeviceNotCompatibleException.
 */
package com.standardar.exceptions;

public class UnavailableSdkTooOldException extends Exception {
}
