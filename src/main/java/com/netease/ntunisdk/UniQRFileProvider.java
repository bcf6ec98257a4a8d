/*
 * Empty subclass of the support FileProvider; all behaviour is inherited.
 */
package com.netease.ntunisdk;

import android.support.v4.content.FileProvider;

public class UniQRFileProvider extends FileProvider {
}
