/*
 * Captures camera frames through an OpenCV JavaCameraView and hands each one, with the current
 * device heading, to native code. initialize() sets the static instance, registers the native
 * class, checks camera permission and starts an orientation listener. Two flags decide whether a
 * camera view should exist: StartFaceCapture and StopFaceCapture set isInCapture, and onResume and
 * onPause set isFocus. Each of these posts refreshCamera to the UI thread, which builds or tears
 * down the view. A change between the two landscape bands destroys the view, and a later sensor
 * reading rebuilds it.
 */
package com.netease.messiah;

import android.Manifest;
import android.app.Activity;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class FaceCapture implements CameraBridgeViewBase.CvCameraViewListener2 {

	private static final String TAG = "sxc FaceCapture";

	/**
	 * Set by initialize(). The UI-thread runnables, the orientation listener, the loader callback
	 * and SwitchEnableRunnable all reach the object through it.
	 */
	public static FaceCapture instance = null;
	/**
	 * Public and read only by initCamera, so a change takes effect the next time the view is
	 * built. WIDTH and HEIGHT size both the layout and the maximum frame.
	 */
	public int CAMERA_INDEX = CameraBridgeViewBase.CAMERA_ID_FRONT;
	public int WIDTH = 640;
	public int HEIGHT = 480;

	private Activity mActivity = null;

	// camera permission state
	private boolean isPermissionGranted = false;
	// handle pause resume
	private boolean isInCapture = false;
	/**
	 * Set once the loader reports SUCCESS, so neither the callback nor onResume runs the
	 * first-load path twice.
	 */
	private boolean isInitOpenCV = false;
	/**
	 * Together with isInCapture, decides in refreshCamera whether a camera view should exist: only
	 * when both are true.
	 */
	private boolean isFocus = false;


	private CameraBridgeViewBase mOpenCvCameraView;

	/**
	 * Latest RGBA frame, guarded by this object's lock, which onCameraFrame and StopFaceCapture
	 * share.
	 */
	private Mat mRgba;

	// 1 = landscape, 2 = reverse landscape
	private int mOrientation = 1;
	/**
	 * Raw sensor heading in degrees, 0 to 359, passed with every frame to native code.
	 */
	private int mOrientationDegree = 0;
	/**
	 * Time of the last band change, or -1 when no rebuild is pending.
	 */
	private long mRotateTimeMilli = -1;

	private OrientationEventListener mOrientationListener;

	static {
		System.loadLibrary("Game");
	}

	public FaceCapture(Activity activity) {
		mActivity = activity;
		mLoaderCallback = createLoaderCallback();
	}

	public void initialize() {
		Log.d(TAG, "FaceCapture initialize start");
		instance = this;
		NativeRegisterClass();
		Log.d(TAG, "FaceCapture initialize end");
		isPermissionGranted = NationSpecial.queryPermission(Manifest.permission.CAMERA);

		mOrientationListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int newOrientationDegree) {
				// Unknown readings, such as when the device lies flat, are dropped so the last
				// good degree stays in use.
				if (newOrientationDegree == ORIENTATION_UNKNOWN) {
					return;
				}
				mOrientationDegree = newOrientationDegree;
				
				// After a band change the camera was torn down. The first reading more than 1500
				// ms later clears the mark and rebuilds the view, so the rebuild waits for a
				// further sensor event.
				if(mRotateTimeMilli != -1) {
					Log.d(TAG, "onOrientationChanged refreshCamera");
					long rotateTimeDiff = System.currentTimeMillis() - mRotateTimeMilli;
					if (rotateTimeDiff > 1500) {
						mRotateTimeMilli = -1;
						instance.refreshCamera();
					}
				}

				int oldOrientation = mOrientation;
				// For example, 90 gives 1 and 270 gives 2. Values such as 0 or 180 fall in neither
				// band and keep the previous value, so readings near the boundaries do not switch
				// it.
				if(mOrientationDegree > 45 && mOrientationDegree < 135) {
					mOrientation = 1;
				}
				else if  (mOrientationDegree > 225 && mOrientationDegree < 315) {
					mOrientation = 2;
				}
				// On a change the view is destroyed on the UI thread at once and rebuilt later by
				// the timed check above.
				if(mOrientation != oldOrientation) {
					mRotateTimeMilli = System.currentTimeMillis();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "ui thread onPause instance.destroyCamera");
							instance.destroyCamera();
						}
					});
				}
			}
		};

		if (mOrientationListener.canDetectOrientation()) {
			Log.d(TAG, "Can detect orientation");
			mOrientationListener.enable();
		} else {
			Log.d(TAG, "Cannot detect orientation");
			mOrientationListener.disable();
		}
	}

	/**
	 * Does nothing while a view exists. The view is created with CAMERA_ID_ANY, but setCameraIndex
	 * switches it to CAMERA_INDEX before enableView starts it. This object receives its frames.
	 */
	public void initCamera() {
		if (mOpenCvCameraView == null) {
			Log.d(TAG, "FaceCapture initCamera start");
			mOpenCvCameraView = new JavaCameraView(this.GetContext(), CameraBridgeViewBase.CAMERA_ID_ANY);
			ViewGroup.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			params.width = WIDTH;
			params.height = HEIGHT;
			mActivity.addContentView(mOpenCvCameraView, params);
			mOpenCvCameraView.setCvCameraViewListener(this);
			mOpenCvCameraView.setCameraIndex(CAMERA_INDEX);
			mOpenCvCameraView.setMaxFrameSize(WIDTH, HEIGHT);
			Log.d(TAG, "setting params" + params.width + params.height);
			mOpenCvCameraView.enableView();
			Log.d(TAG, "FaceCapture initCamera end");
		}
	}

	/**
	 * Stops the camera before detaching the view, then clears the field so initCamera can build a
	 * new one. The view must still have a parent.
	 */
	public void destroyCamera() {
		if (mOpenCvCameraView != null) {
			Log.d(TAG, "FaceCapture destroyCamera start");
			mOpenCvCameraView.disableView();
			ViewGroup parent = (ViewGroup) mOpenCvCameraView.getParent();
			parent.removeView(mOpenCvCameraView);
			mOpenCvCameraView = null;
			Log.d(TAG, "FaceCapture destroyCamera end");
		}
	}

	/**
	 * The single place that brings the view in line with the flags. Both callees check for null,
	 * so repeated posts do no harm.
	 */
	public void refreshCamera() {
		if (false == isInCapture || false == isFocus) {
			destroyCamera();
		} else {
			initCamera();
		}
	}

	public void hideCamera() {
		if (mOpenCvCameraView != null) {
			mOpenCvCameraView.setVisibility(View.GONE);
		}
	}

	public void showCamera() {
		if (mOpenCvCameraView != null) {
			mOpenCvCameraView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Carries the flag so the call can be posted to another thread and applied there to the shared
	 * instance.
	 */
	static public class SwitchEnableRunnable implements java.lang.Runnable {
		boolean _enable = false;

		public SwitchEnableRunnable(boolean enable) {
			_enable = enable;
		}

		public void run() {
			Log.d(TAG, "SwitchEnableRunnable run enable " + _enable);
			instance.setCameraEnable(_enable);
		}
	}

	public void setCameraEnable(boolean _enable) {
	}

	/**
	 * Skips teardown when the last permission check failed.
	 */
	public void onDestroy() {
		Log.d(TAG, "FaceCapture onDestroy");
		if (false == isPermissionGranted) {
			return;
		}
		destroyCamera();
		mOrientationListener.disable();
	}

	public Activity GetContext() {
		return mActivity;
	}

	/**
	 * Checks permission again on every call, so a grant given after initialize is picked up.
	 * Returns -1 without permission; otherwise it posts refreshCamera and returns 0, and the view
	 * is built only if onResume has also set isFocus.
	 */
	public int StartFaceCapture() {
		isPermissionGranted = NationSpecial.queryPermission(Manifest.permission.CAMERA);
		Log.d(TAG, "StartFaceCapture");
		if(false == isPermissionGranted) {
			Log.d(TAG, "error, StartFaceCapture CAMERA permission is not granted");
			return -1;
		}

		isInCapture = true;
		Log.d(TAG, "runOnUiThread initCamera");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "ui thread StartFaceCapture instance.refreshCamera");
				instance.refreshCamera();
			}
		});

		return 0;
	}

	public int StopFaceCapture() {
		Log.d(TAG, "StopFaceCapture");
		// free c++ memory
		synchronized (this) {
			if (mRgba != null) {
				mRgba.release();
			}

			mRgba = null;
		}

		if(false == isPermissionGranted) {
			Log.d(TAG, "error, StopFaceCapture CAMERA permission is not granted");
			return -1;
		}

		Log.d(TAG, "StopFaceCapture SwitchEnableRunnable false");
		isInCapture = false;
		Log.d(TAG, "runOnUiThread destroyCamera");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "ui thread StopFaceCapture instance.refreshCamera");
				instance.refreshCamera();
			}
		});

		return 0;
	}

	/**
	 * Logs an error and returns null if initialize has not run.
	 */
	public static FaceCapture getInstance() {
		if (null == instance) {
			Log.e(TAG, "FaceCapture instance is null");
		}
		return instance;
	}

	public void onResume() {
		Log.d(TAG, "FaceCapture onResume");
		if (false == isPermissionGranted) {
			Log.d(TAG, "FaceCapture onResume isPermissionGranted false");
		}
		// When OpenCV is not bundled, the view is built later by the loader callback. Otherwise
		// the callback runs inline on the first resume.
		if (!OpenCVLoader.initDebug()) {
			// no bundled OpenCV library, load it asynchronously
			Log.d(TAG, "FaceCapture onResume call OpenCVLoader.initAsync");
			isFocus = true;
			OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, mActivity, mLoaderCallback);
		} else {
			if(!isInitOpenCV) {
				Log.d(TAG, "FaceCapture onResume OpenCV library found inside package. Using it!");
				// On the first resume this inline call runs before isFocus is set below, so its
				// refreshCamera does not build the view; the posted refresh does.
				mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
			}
			isFocus = true;
			Log.d(TAG, "runOnUiThread onResume");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "ui thread onResume instance.refreshCamera");
					instance.refreshCamera();
				}
			});
		}
	}

	/**
	 * Clears only isFocus, so the posted refresh destroys the view while the capture request
	 * remains and onResume can rebuild it.
	 */
	public void onPause() {
		Log.d(TAG, "FaceCapture onPause");
		if(false == isPermissionGranted) {
			Log.d(TAG, "FaceCapture onPause isPermissionGranted false");
			return;
		}

		isFocus = false;
		Log.d(TAG, "runOnUiThread onPause");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "ui thread onPause instance.refreshCamera");
				instance.refreshCamera();
			}
		});
	}

	private BaseLoaderCallback mLoaderCallback;

	private BaseLoaderCallback createLoaderCallback() {
		return new BaseLoaderCallback(mActivity) {
			@Override
			public void onManagerConnected(int status) {
				// SUCCESS is acted on once. Any other status goes to BaseLoaderCallback's own
				// handling.
				switch (status) {
					case LoaderCallbackInterface.SUCCESS: {
						if (!isInitOpenCV) {
							Log.d(TAG, "onManagerConnected mOpenCvCameraView enableView");
							isInitOpenCV = true;
							instance.refreshCamera();
						}
					}
					break;
					default: {
						Log.d(TAG, "onManagerConnected status " + status);
						super.onManagerConnected(status);
					}
					break;
				}
			}
		};
	}

	public void onCameraViewStarted(int width, int height) {
		Log.e(TAG, "onCameraViewStarted "+width+" "+height);
	}

	public void onCameraViewStopped() {
			Log.e(TAG, "onCameraViewStopped");
	}

	/**
	 * Runs once per camera frame. The Mat's native address and the current degree go to
	 * UpdateImage under the lock that StopFaceCapture uses.
	 */
	public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
		synchronized (this) {
			mRgba = inputFrame.rgba();
			
			UpdateImage(mRgba.getNativeObjAddr(), mOrientationDegree);
		}
		return null;
	}

	// native
	// ----------------------------------------------------------------------------
	public static native void NativeRegisterClass();
	/**
	 * matAddrRgba is the native object address of the frame Mat, and rotation is the raw sensor
	 * degree.
	 */
	public static native void UpdateImage(long matAddrRgba, int rotation);
}
