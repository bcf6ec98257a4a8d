/*
 * Stand-in for OpenCV's loader callback (org.opencv.android, not served by a registry as an Android
 * library): told the loader's status, SUCCESS when the library is ready.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
