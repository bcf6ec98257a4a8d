package com.taltevel.helper.utils;

/**
 * Names of the string resources that hold the activities the launcher starts.
 */
public class Define {
    /** The string resource holding the game activity that the splash hands over to. */
    public static final byte[] gameClassName = "GameClassName".getBytes();
    /** The string resource holding the game activity that a re-launch is forwarded to. */
    public static final byte[] gameMainName = "GameMainActivity".getBytes();
    /** The optional string resource holding an entry activity shown instead of the game. */
    public static final byte[] cmccEnterName = "CMCCEnterActivity".getBytes();
}
