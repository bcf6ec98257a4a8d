package com.taldatec.abroad.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Input checks of the account screens.
 */
public class AppUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Letters and digits only, so any symbol or space fails the check.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** Null when the password fits the rule (6 to 16 letters or digits), else the rule's text. */
    public static String isPwd(Context context, String password) {
        if (password != null && PASSWORD.matcher(password).matches()) {
            return null;
        }
        // If the string lksea_password_rule is missing, the lookup gives 0 and getString throws.
        return context.getString(RTools.getString(context, "lksea_password_rule"));
    }

    /** A verification code is six digits. */
    public static boolean isVerification(String code) {
        return code != null && CODE.matcher(code).matches();
    }
}
