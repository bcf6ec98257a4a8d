/*
 * Wraps a native AR engine loaded from the AREngine library: the session opens the camera and
 * motion sensors, pushes their data into native code through a SessionInputBridge, and relays
 * native results and anchor events to registered listeners. The static engineRunning flag allows
 * one running engine per process: the constructor throws while it is set, iarInit sets it, and
 * iarStop clears it. The private start/stop, getter and on* methods have no Java callers in this
 * class. Camera getters report 0 until the camera is open.
 */
package com.netease.insightar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARCameraBuffer;
import com.netease.insightar.ar.InsightARError;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.hardware.CameraController;
import com.netease.insightar.hardware.SensorInput;
import com.netease.insightar.callback.InsightARInputCallback;
import com.netease.insightar.callback.OnInsightARCallback;
import com.netease.insightar.utils.LogUtil;

import java.util.ArrayList;

public class InsightARSession {
   private final static String TAG = InsightARSession.class.getSimpleName();

   /**
    * Last non-empty config path passed to iarInit or iarReset.
    */
   private String configPath = "";
   /**
    * Listeners that dispatchEvent notifies in registration order; iarStop clears the list and then
    * sets it to null.
    */
   private ArrayList<OnInsightARCallback> callbacks = new ArrayList<>();

   //----------------------------------InputController-----------------------------------------
   private boolean imuStarted = false;
   /**
    * These flags make start and stop idempotent: a second start returns 0 without reopening, and a
    * stop with nothing running returns 0.
    */
   private boolean cameraStarted = false;
   //------------------------------------------------------------------------------------------
   private static final int STATE_RESERVED_FIRST = 12;
   private static final int STATE_RESERVED_SECOND = 13;
   /**
    * Static, so it is shared by every instance and blocks a second session for as long as any
    * engine is running.
    */
   private static boolean engineRunning = false;
   private InsightARInputCallback inputCallback;
   /**
    * Package-private so SessionInputBridge and CameraStopTask can read the controller directly.
    */
   CameraController cameraController;
   private SensorInput imuController;
   /**
    * Latest result from onARUpdate; iarGetVideoTextureHandles reads its videoBuffer, and iarStop
    * drops it.
    */
   private InsightARResult lastResult = null;
   static {
      // Loads the native library when the class is first used, before any native method can be
      // called.
      System.loadLibrary("AREngine");
      engineRunning = false;
   }

   /**
    * Returns 0 on success or the nonzero code from open; if the camera is already started it does
    * nothing and returns 0.
    */
   private int startCamera(Context context, boolean findPlane, int width, int height) {
      int ret = 0;
      LogUtil.d(TAG, "startCamera");
      if (cameraStarted == false) {
         cameraController = CameraController.getInstance();
         cameraController.setInputCallback(inputCallback);
         // The session tracks the world, so it opens the back camera whether or not it finds planes.
         ret = cameraController.open(context, width, height, false);
         // cameraStarted is still false at this point, so stopCamera returns without closing, and
         // the caller receives the open error code.
         if (ret != 0) {
            // when open camera fail
            stopCamera();
         } else
            cameraStarted = true;
      }
      return ret;
   }

   /**
    * Returns 1 only when it actually closed a running camera; clearing the flag lets a later
    * startCamera open it again.
    */
   private int stopCamera() {
      int ret = 0;
      Log.d(TAG, "stopCamera");
      if (cameraStarted == true) {
         cameraController.close();
         cameraStarted = false;
         ret = 1;
      }
      return ret;
   }

   // ===========================IMU Sensors=================================
   // update the related info of IMU
   private int startIMU(Context context) {
      int ret = 0;
      Log.d(TAG, "startIMU");
      if (imuStarted == false) {
         imuController = SensorInput.getInstance();
         imuController.setCallback(inputCallback);
         ret = imuController.start(context);
         if (ret != 0) {
            // when open IMU fail
            stopIMU();
         } else
            imuStarted = true;
      }
      return ret;
   }

   /**
    * Returns 1 when running sensors were stopped and 0 when none were running.
    */
   private int stopIMU() {
      int ret = 0;
      Log.d(TAG, "stopIMU");
      if (imuStarted == true) {
         imuController.stop();
         imuStarted = false;
         ret = 1;
      }
      return ret;
   }
   // ===========================IMU End=================================

   public InsightARSession() {
      // The bridge is built first, but the constructor then throws IllegalAccessError whenever any
      // session has set the static engineRunning flag.
      inputCallback = new SessionInputBridge(this);

      if (engineRunning == true) {
         LogUtil.e(TAG, "A InsightARSession is still running");
         throw new IllegalAccessError("A InsightARSession is still running");
      }
   }

   /**
    * Returns 1 on API 23+ when CAMERA is not granted and 0 otherwise; below API 23 permissions are
    * granted at install time, so it returns 0.
    */
   private static int checkPermission(Context context) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         int permission = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA");
         return permission != PackageManager.PERMISSION_GRANTED ? 1 : 0;
      }
      return 0;
   }


   /**
    * Before the camera opens this returns 0 instead of reaching a controller that may still be
    * null.
    */
   private float getExposureDuration() {
      if (cameraStarted == false) return 0;
      return cameraController.getExposureTime();
   }

   private float getCameraAperture() {
      if (cameraStarted == false) return 0;
      return cameraController.getAperture();
   }

   private float getISO() {
      if (cameraStarted == false) return 0;
      return cameraController.getSensitivity();
   }

   private int getCameraFps() {
      if (cameraStarted == false) return 0;
      // The cast truncates the controller's fps, so 29.97 becomes 29.
      return (int)cameraController.getFps();
   }

   private void onProductRecognized(String productStr) {
   }

   /**
    * Null anchors are ignored; any other anchor is forwarded to listeners as onAnchorRemoved.
    */
   private void onARAnchorRemoved(InsightARAnchorData anchorData) {
      if (anchorData != null) {
         LogUtil.i(TAG, "ob new marker recognized:" + anchorData.identifier);
         dispatchEvent(anchorData,"onAnchorRemoved");
      }
   }

   private void onARAnchorAdded(InsightARAnchorData anchorData) {
      if (anchorData != null) {
         // Only anchor types 2 and 0 are dispatched, and both get the same handling; anchors of
         // any other type are dropped silently.
         if (anchorData.type == 2) {

            LogUtil.i(TAG, "ob new marker recognized:" + anchorData.identifier);
            dispatchEvent(anchorData,"onAnchorAdded");
         } else if (anchorData.type == 0) {

            LogUtil.i(TAG, "ob new marker recognized:" + anchorData.identifier);
            dispatchEvent(anchorData,"onAnchorAdded");
         }
      }

   }

   /**
    * Null anchors are skipped; any other anchor is forwarded as onAnchorUpdated.
    */
   private void onARAnchorUpdated(InsightARAnchorData anchorData) {
      if (anchorData != null) {
         LogUtil.i(TAG, "ob new marker recognized:" + anchorData.identifier);
         dispatchEvent(anchorData,"onAnchorUpdated");
      }
   }
   /**
    * check sensor and architecture support
    */
   public static int iarSupport(Context context) {
      // get android version
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         return 21;
      }

      // check sensor support
      // Gets the sensor service
      SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      if (mSensorManager == null) {
         LogUtil.e(TAG, "Could not get SensorManager");
         return 20;
      } else {
         Sensor AccelerationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
         Sensor GyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
         Sensor GravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

         if (AccelerationSensor == null) {
            LogUtil.e(TAG, "Could not get Acceleration");
            return 20;
         } else if (GyroscopeSensor == null) {
            LogUtil.e(TAG, "Could not get Gyroscope");
            return 20;
         } else if (GravitySensor == null) {
            LogUtil.e(TAG, "Could not get Gravity");
            return 20;
         }

         // check the architecture
         String arch = Build.CPU_ABI + " " + Build.CPU_ABI2;
         if (!(arch.contains("armeabi-v7a") || arch.contains("arm64-v8a"))) {
            LogUtil.e(TAG, "The architecture of this device: " + Build.CPU_ABI + " do not support InsightAR");
            return 15;
         }
      }
      return 0;
   }

   /**
    * Does nothing while any engine is running or when the path is empty; engineRunning is set only
    * after native init returns.
    */
   public void iarInit(Context context, String iarJsonPath) {
      if (engineRunning) {
         LogUtil.w(TAG, "--Insight AR is already Running");
         return;
      }
      if(!TextUtils.isEmpty(iarJsonPath)) {
         Log.i(TAG, "-ar- iarInit configPath:" + iarJsonPath);
         configPath = iarJsonPath;
         // Reuses any existing result object, resetting its state to 0 before native init.
         if(lastResult == null) {
            lastResult = new InsightARResult();
         }
         lastResult.state = 0;
         // Passes this session as the object the native side receives; false marks the path as not
         // coming from assets.
         iarInitNative(context, this, iarJsonPath, false /*asset parameter*/);
         engineRunning = true;
      }
   }

   /**
    * Always forwards the given path to native code, even when it is empty, and does not check
    * engineRunning; configPath changes only for a non-empty path.
    */
   public void iarReset(String iarJsonPath) {
      if(!TextUtils.isEmpty(iarJsonPath)) configPath = iarJsonPath;
      Log.i(TAG, "-ar- iarReset:" + iarJsonPath);
      iarResetNative(iarJsonPath);
   }

   /**
    * Synchronized on the instance, so concurrent stops on one session run one at a time.
    */
   synchronized
   public void iarStop() {
      Log.i(TAG, "-ar- iarStop");
      if (engineRunning) {
         if (cameraController != null) {
            // Polls every 3 ms until the camera leaves STATE_STOPPING, so native teardown starts
            // only after a pending close has finished; an interrupt is printed and the polling
            // continues.
            while (cameraController.getState() == CameraController.STATE_STOPPING) {
               LogUtil.w(TAG, "iarStop: waiting for stopping Camera");
               try {
                  Thread.sleep(3);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         }
         // JNI finalize
         iarStopNative();
         lastResult = null;
         if (callbacks != null)
            callbacks.clear();
         callbacks = null;
         // Clearing the static flag lets a new session be constructed and initialised.
         engineRunning = false;
      }
   }

   /**********************************JNI Sensor data exchanging************************************/
   final native void onFrameDataNative(byte[] buffer, double timestamp);

   /**
    * These package-private natives let SessionInputBridge push camera and sensor events straight
    * into the engine.
    */
   final native void onCameraOpenedNative(float aperture, int width, int height, int preferWidth, int preferHeight);

   final native void onCameraChangedNative(float aperture, int width, int height, int preferWidth, int preferHeight);

   final native void onCameraErrorNative(int errorCode);

   final native void onCameraDisconnectedNative();

   final native void onIMUDataNative(int sensorType, double[] value, double timestamp);

   final native void onSensorStartedNative();

   final native void onSensorErrorNative(int errorCode);

   private native String iarGetTargetNameNative();

   private native void iarInitNative(Context context, Object weak_this, String configPath, boolean fromAsset);

   private native float iarCheckPerformance();
   private native void iarResetNative(String configPath);
   private native void iarStopNative();

   public void registerInsightARListener(OnInsightARCallback listener){
      // Null and already-registered listeners are ignored, so each listener receives each event
      // once.
      if(listener != null && !callbacks.contains(listener)){
         callbacks.add(listener);
      }
   }

   public void unregiseterInsightARListener(OnInsightARCallback listener){
      // The null check covers the period after iarStop, which sets the list to null.
      if(callbacks != null && callbacks.contains(listener)){
         callbacks.remove(listener);
      }
   }

   /**********************************JNI Sensor data enf************************************/

   private void onARUpdate(final InsightARResult result) {
      // A null update is ignored, so the previous lastResult and its video buffer stay available.
      if(result != null){
         lastResult = result;
         dispatchEvent(lastResult,"status");
      }
   }

   private void setCameraAutoFocus(boolean focus){
   }

   private void dispatchEvent(final Object value , String event) {
      // The try wraps the whole loop, so an exception from one listener, or a failed cast, is
      // printed and stops delivery to the listeners after it for that event.
      try {
         for (OnInsightARCallback cb : callbacks) {
            // The event string picks the cast and the listener method; an unknown event string is
            // ignored.
            switch (event) {
               case "status" :
                  final InsightARResult arResult = (InsightARResult)value;
                  cb.onTracking(arResult);
                  // For result states 6, 3 and 10 the listener also receives onARError with the
                  // reason code and the message InsightARError gives for it.
                  if(arResult.state == 6 || arResult.state == 3 || arResult.state == 10){
                     cb.onARError(arResult.reason, InsightARError.getErrorMessage(arResult.reason));
                  }
                  break;
               case "onAnchorRemoved" :
                  final InsightARAnchorData anchorRemoved = (InsightARAnchorData)value;
                  cb.onAnchorRemoved(anchorRemoved);
                  break;
               case "onAnchorAdded" :
                  final InsightARAnchorData anchorAdded = (InsightARAnchorData)value;
                  cb.onAnchorAdded(anchorAdded);
                  break;
               case "onAnchorUpdated" :
                  final InsightARAnchorData anchorUpdated = (InsightARAnchorData)value;
                  cb.onAnchorUpdated(anchorUpdated);
                  break;

            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public InsightARAnchorData iarGetLastHitTest(float u, float v) {
      // A null native result, or one with isValid 0, comes back as null, so callers only need a
      // null check.
      InsightARAnchorData ret = iarGetLastHitTestNative(u, v);
      if (ret == null || ret.isValid == 0)
         ret = null;
      return ret;
   }

   private static native InsightARAnchorData iarGetLastHitTestNative(float u, float v);

   public InsightARCameraBuffer iarGetVideoTextureHandles() {
      // Returns null before the first update and after iarStop.
      return lastResult == null?null:lastResult.videoBuffer;
   }
}
