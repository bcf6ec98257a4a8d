/*
 * Stand-in for OPPO AR's session config (com.standardar, not served by a registry). This stand-in
 * is a device without OPPO AR support: no session exists to take one.
 */
package com.standardar.wrapper;

public class Config {
    public Config(Session session) {
    }
}
