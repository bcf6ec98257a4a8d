/*
 * Holds the numeric status and error codes used by the AR engine, camera and sensor layers, plus
 * native library file names and a request success string. Codes 0 to 10 describe engine lifecycle
 * states. Codes 100 to 106 cover camera and permission problems, 200 to 204 sensor problems, 300
 * to 301 native thread problems, 401 to 403 start and stop state, and 500 and 503 general results.
 * getCodeContent turns any of these into English text. The 100xxx family is declared but has no
 * case in getCodeContent, so those codes fall through to its default.
 */
package com.netease.insightar.utils;

/**
 * 文件描述： AR常量定义
 * 两层返回码
 * 第一层：接口调用时的返回码
 *        -- 0:接口调通
 *        -- 100：无权限
 * 第二层：通过{@link com.netease.insightar.callback.OnInsightARCallback} 回调返回码
 *        -- 100xxx：网络返回码
 */
public class Constants {
    //基本错误 code设置
    public static final int AR_INIT_SUCCESS = 3;
    /**
     * Lifecycle states run from AR_UNINIT 0 to AR_NOT_DEFINE 10, each value used once, which the
     * switch below relies on since duplicate case labels do not compile.
     */
    public static final int AR_TRACKING_LOST = 8;

    public static final int AR_INIT_FAIL = 1;
    public static final int AR_DETECTING_SUCCESS = 5;
    public static final int AR_TRACKING_SUCCESS = 6;
    public static final int AR_TRACKING_STOP = 9;
    public static final int AR_INITING = 2;
    public static final int AR_UNINIT = 0;
    public static final int AR_NOT_DEFINE = 10;
    public static final int AR_TRACKING_FAIL = 7;
    public static final int AR_DETECTING = 4;
    public static final int AR_OK = 500;

    /**
     * Looks the code up in a switch and returns its message, or "Unknown Error" for anything
     * unlisted; for example 202 gives "Device has no Sensor Gyroscrope" while 100004 gives
     * "Unknown Error". Labels may name constants declared further down because static final
     * compile-time constants are valid case labels anywhere in the class.
     */
    public static String getCodeContent(int code) {
        String content = "";
        switch (code) {
            case AR_UNINIT:
                content = "InsightAR has not been Inited";
                break;
            case AR_INIT_FAIL:
                content = "Initialising InsightAR Failed";
                break;
            case AR_INITING:
                content = "InsightAR is initialising";
                break;
            case AR_INIT_SUCCESS:
                content = "Initialising InsightAR Successed";
                break;
            case AR_DETECTING:
                content = "InsightAR Detecting";
                break;
            case AR_DETECTING_SUCCESS:
                content = "InsightAR Detecting Successfully";
                break;
            case AR_TRACKING_SUCCESS:
                content = "InsightAR Tracking Successfully";
                break;
            case AR_TRACKING_FAIL:
                content = "InsightAR Tracking Failed";
                break;
            case AR_TRACKING_LOST:
                content = "InsightAR Tracking Nothing";
                break;
            case AR_TRACKING_STOP:
                content = "InsightAR has Stoped";
                break;
            case AR_NOT_DEFINE:
                content = "Initialising InsightAR Error";
                break;

            // Camera, sensor, JVM and package codes from the declarations below; their ranges do
            // not overlap the lifecycle codes above.
            case Constants.PERMISSION_NOT_ALLOWED:
                content = "Permission Error:\nplease checkout Camera/Read_Storage Permission";
                break;
            case Constants.CAMERA_WAIT_TIME_OUT:
                content = "Time out to access Camera";
                break;
            case Constants.CAMERA_OPEN_FAILED:
                content = "open Camera Failed";
                break;
            case Constants.CAMERA_DISCONNECTED:
                content = "Camera is disconnected";
                break;
            case Constants.CAMERA_PREVIEW_ERROR:
                content = "Camera preview Failed";
                break;
            case Constants.CAMERA_HAS_CLOSED:
                content = "Camera has been Closed";
                break;
            case Constants.CAMERA_STOP_ERROR:
                content = "Stopping camera Failed";
                break;
            case Constants.IMU_ACCESS_FAILED:
                content = "Access SensorManager Failed";
                break;
            case Constants.NO_ACCELERATOR_SENSOR:
                content = "Device has no Sensor Accelerometer";
                break;
            case Constants.NO_GYROSCROPE_SENSOR:
                content = "Device has no Sensor Gyroscrope";
                break;
            case Constants.NO_GRAVITY_SENSOR:
                content = "Device has no Sensor Gravity";
                break;
            case Constants.NO_ROTATION_SENSOR:
                content = "Device has no Sensor Rotation";
                break;
            case Constants.COULD_NOT_FIND_JVM:
                content = "Native code could not find current JVM";
                break;
            case Constants.COULD_NOT_ATTATCH_THREAD:
                content = "Native code could not Attatch current Thread";
                break;
            case Constants.PACKAGE_NAME_ERROR:
                content = "This Application is not allowd to run InsightAR";
                break;

            // General OK 500 and the start and stop state codes 401 to 403.
            case Constants.AR_OK:
                content = "OK";
                break;
            case Constants.NOT_READY:
                content = "NOT_READY";
                break;
            case Constants.HAS_STARTED:
                content = "InsightAR has been started";
                break;
            case Constants.HAS_STOPPED:
                content = "HAS_STOPPED";
                break;

            default:
                content = "Unknown Error";
                break;
        }
        return content;
    }

    public static final int VERSION_NUM = 142;
    /**
     * Permission and missing-resource codes in the 100xxx family, distinct from
     * PERMISSION_NOT_ALLOWED 100, which getCodeContent does describe.
     */
    public static final int NO_LOCAL_RESOURCE_ERROR = 100008;
    public static final int PERMISSION_ERROR = 100007;
    public static final int CAMERA_WAIT_TIME_OUT = 101;
    public static final int CAMERA_OPEN_FAILED = 102;
    public static final int CAMERA_STOP_ERROR = 106;
    public static final int CAMERA_HAS_CLOSED = 105;
    public static final int CAMERA_PREVIEW_ERROR = 104;
    public static final int COULD_NOT_FIND_JVM = 300;
    public static final int COULD_NOT_ATTATCH_THREAD = 301;
    public static final int NO_ACCELERATOR_SENSOR = 201;
    public static final int NO_GYROSCROPE_SENSOR = 202;
    public static final int NO_GRAVITY_SENSOR = 203;
    public static final int NO_ROTATION_SENSOR = 204;
    public static final int IMU_ACCESS_FAILED = 200;
    public static final int NOT_READY = 401;
    public static final int HAS_STARTED = 402;
    public static final int HAS_STOPPED = 403;
    public static final int PACKAGE_NAME_ERROR = 503;

    public static final int CAMERA_DISCONNECTED = 103;
    public static final int PERMISSION_NOT_ALLOWED = 100;

    /**
     * File names of the native engine and renderer libraries, kept with their lib prefix and .so
     * suffix.
     */
    public static final String LIB_AR_ENGINE = "libAREngine.so";
    public static final String LIB_AR_RENDER = "libARRender.so";
    /**
     * Further 100xxx codes, numbered 100001 to 100014 together with 100007 and 100008 declared
     * above.
     */
    public static  final int PRODUCTS_ERROR = 100002;
    public static  final int DOWNLOAD_ERROR = 100003;
    public static  final int NETWORK_ERROR = 100004;
    public static  final int PRODUCT_ID_ERROR =100005;
    public static  final int DOWNLOAD_CANCELED =100009;
    public static  final int GET_PACKAGE_UPDATE_TIME_ERROR =100010;
    public static  final int WRONG_MODEL_ID_INPUT_ERROR =100011;
    public static  final int INVALIDATE_EVENT_ID_OR_MODEL_NAME = 100012;
    public static  final int NO_LOCAL_SPECIFIED_URL = 100013;
    public static  final int ACCOUNT_TIMESTAMP_ERROR =100014;
    public static  final int ALGO_INIT_ERROR =100006;
    public static  final int ACCOUNT_ERROR =100001;
    /**
     * Kept as a String so all six zeros survive; as an int it would collapse to 0.
     */
    public static  final String REQUEST_OK = "000000";
}
