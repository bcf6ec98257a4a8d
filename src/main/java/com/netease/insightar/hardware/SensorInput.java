/*
 * Process-wide singleton that owns the linear-acceleration, gyroscope and gravity sensor
 * registrations for the input pipeline. start() looks up the three sensors, reports a missing one
 * through the callback's onSensorError, and allocates the shared value and timing arrays. It then
 * registers a SensorEventHandler on a private HandlerThread, so events arrive off the caller's
 * thread. The handler reads state, the arrays and callback directly, which is why those fields are
 * package-private. stop() unregisters everything, quits the thread and drops the arrays and
 * callback, so setCallback must precede each start() that should report.
 */
package com.netease.insightar.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.netease.insightar.callback.InsightARInputCallback;
import com.netease.insightar.utils.LogUtil;

public class SensorInput {
    private static final String logTag = SensorInput.class.getSimpleName();
    private static SensorInput instance = null;
    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized SensorInput getInstance()
    {
        if(instance == null)
        {
            instance = new SensorInput();
        }
        return instance;
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_ERROR = 2;

    private static final int MODE_DEFAULT = 0;
    private static final int MODE_FAST = 1;

    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    private Sensor gyroscope = null;
    private Sensor gravitySensor = null;
    /**
     * Read by SensorEventHandler, which drops events while it is 0; this class only ever assigns
     * STATE_IDLE and STATE_ACTIVE.
     */
    int state = 0;
    double[] accelValues;
    double[] gyroValues;
    double[] gravityValues;
    /**
     * Per-sensor timing slots indexed 0 for linear acceleration, 1 for gyroscope and 3 for
     * gravity.
     */
    double[] startTimes;
    double[] eventTimes;
    int[] sampleCounts;

    private double[] spareBuffer;

    private HandlerThread handlerThread = null;
    private Handler handler = null;
    InsightARInputCallback callback;
    private SensorEventListener sensorListener;

    /**
     * Quits any existing thread first, then builds a new looper thread and a Handler on it that
     * will run the sensor callbacks.
     */
    private void startHandlerThread() {
        if(handlerThread != null){
            stopHandlerThread();
        }
        handlerThread = new HandlerThread("Camera2");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void stopHandlerThread() {
        handlerThread.quit();
        handler = null;
        handlerThread = null;
    }

    private SensorInput(){
        sensorListener = new SensorEventHandler(this);
        state = STATE_IDLE;
    }

    public void setCallback(InsightARInputCallback callback){
        this.callback = callback;
    }

    // Returns 0 on success (or when already started), 4 when the sensors are unavailable
    public int start(Context context){
        // A missing manager or sensor reports code 6, 7, 8 or 9 through onSensorError, in that
        // order of checks, and returns 4 without reaching STATE_ACTIVE.
        int retCode = 0;
        if(state == STATE_ACTIVE){
            return retCode;
        }

        sensorManager = (SensorManager)context.getSystemService(context.SENSOR_SERVICE);

        if(sensorManager == null){
            LogUtil.e(logTag, "Cannot access SensorManager");
            state = STATE_IDLE;
            if(callback != null){
                callback.onSensorError(6);
            }
            retCode = 4;
            return retCode;
        }

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        // The thread starts before the sensor checks, so a failed check returns with it still
        // running; the next start() quits it through startHandlerThread.
        startHandlerThread();

        if(accelerometer == null){
            retCode = 4;
            LogUtil.e(logTag, "No acce Sensor");
            if(callback != null){
                callback.onSensorError(7);
            }
            return retCode;
        }

        if(gyroscope == null){
            retCode = 4;
            LogUtil.e(logTag, "No gyro Sensor");
            if(callback != null){
                callback.onSensorError(8);
            }
            return retCode;
        }

        if(gravitySensor == null){
            retCode = 4;
            LogUtil.e(logTag, "No grav Sensor");
            if(callback != null){
                callback.onSensorError(9);
            }
            return retCode;
        }


        // Allocate memory
        sampleCounts = new int[4];
        // Fresh zeroed arrays on every start reset the sample counters, so the handler repeats its
        // two-event timestamp calibration.
        eventTimes = new double[4];
        startTimes = new double[4];
        sampleCounts[0] = sampleCounts[1] = sampleCounts[2] = sampleCounts[3] = 0;
        eventTimes[0] = eventTimes[1] = eventTimes[2] = eventTimes[3] = 0;
        startTimes[0] = startTimes[1] = startTimes[2] = startTimes[3] = 0;
        accelValues = new double[3];
        gyroValues = new double[3];
        spareBuffer = new double[4];
        gravityValues = new double[3];

        if(null != accelerometer) {
            // SENSOR_DELAY_FASTEST together with the handler means events come as fast as the
            // device allows and run on the handler thread.
            sensorManager.registerListener(sensorListener, accelerometer,
                    SensorManager.SENSOR_DELAY_FASTEST, handler);
        }

        if(null != gyroscope) {
            sensorManager.registerListener(sensorListener, gyroscope,
                    SensorManager.SENSOR_DELAY_FASTEST, handler);
        }
        if(null != gravitySensor) {
            sensorManager.registerListener(sensorListener, gravitySensor,
                    SensorManager.SENSOR_DELAY_FASTEST, handler);
        }

        // onSensorStarted fires before state becomes active, so events arriving in between are
        // dropped by the handler.
        if(callback != null){
            callback.onSensorStarted();
        }
        state = STATE_ACTIVE;

        return retCode;
    }

    public void stop(){
        // Acts only when started; a second stop() in a row does nothing.
        if(state != STATE_IDLE){
            stopHandlerThread();

            // unregister sensor
            if (null != accelerometer)
                sensorManager.unregisterListener(sensorListener, accelerometer);
            if(null != gyroscope)
                sensorManager.unregisterListener(sensorListener, gyroscope);
            if(null != gravitySensor){
                sensorManager.unregisterListener(sensorListener, gravitySensor);
            }



            state = STATE_IDLE;
            // Clearing the callback means a later start() reports nothing until setCallback is
            // called again.
            callback = null;
            sampleCounts = null;
            eventTimes = null;
            startTimes = null;
            accelValues = null;
            gyroValues = null;
            spareBuffer = null;
            gravityValues = null;

            sensorManager = null;
            accelerometer = null;
            gyroscope = null;
            gravitySensor = null;
        }
    }
}
