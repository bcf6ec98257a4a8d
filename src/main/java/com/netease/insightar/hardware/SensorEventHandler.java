/*
 * Receives Android sensor events for linear acceleration, gyroscope and gravity, writes them into
 * the owning SensorInput's shared arrays, and forwards them through its callback with a rebased
 * timestamp. Each event type keeps its own counter, start time and first event time in the
 * SensorInput arrays at slots 0, 1 and 3. Events are ignored while SensorInput.state is 0. The
 * first event of each type only records a wall-clock start, so delivery begins with the second
 * event.
 */
package com.netease.insightar.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorEventHandler implements SensorEventListener
    {
        /**
         * Owner whose state, value arrays, timing arrays and callback are read and written
         * directly; the arrays exist only between start() and stop().
         */
        final SensorInput tracker;

        SensorEventHandler(SensorInput tracker)
        {
            this.tracker = tracker;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i)
        {

        }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            // 0 means the sensor input is idle
            if (tracker.state == 0)
            {
                return;
            }


            // Android event timestamps are in nanoseconds; dividing by 1e9 gives seconds, e.g.
            // 5200000000 ns becomes 5.2 s.
            double eventTime = event.timestamp / 1.0e9;

            if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION)
            {
                // Dividing by -9.81 turns m/s² into multiples of g with the sign flipped, e.g.
                // 9.81 becomes -1.0.
                tracker.accelValues[0] = event.values[0] / -9.81;
                tracker.accelValues[1] = event.values[1] / -9.81;
                tracker.accelValues[2] = event.values[2] / -9.81;

                if (0 == tracker.sampleCounts[0])
                {
                    tracker.startTimes[0] = System.currentTimeMillis()/1000.0;
                    tracker.sampleCounts[0]++;
                }
                else if (1 == tracker.sampleCounts[0])
                {
                    tracker.eventTimes[0] = event.timestamp / 1.0e9 ;
                    tracker.sampleCounts[0]++;
                }

                if (tracker.callback != null && tracker.sampleCounts[0] > 1)
                {
                    // Rebases the event time onto the wall clock: with a start of 1000.0 s and a
                    // second-event time of 5.2 s, an event at 5.25 s is reported as 1000.05 s.
                    double time = eventTime + tracker.startTimes[0] - tracker.eventTimes[0];
                    // Passes the shared array itself, so the receiver sees its contents
                    // overwritten by the next event of this type.
                    tracker.callback.onSensorData(0, tracker.accelValues, time);
                }

            }
            else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
            {

                // Gyroscope values are passed on unscaled, unlike the acceleration and gravity
                // branches.
                tracker.gyroValues[0] = event.values[0];
                tracker.gyroValues[1] = event.values[1];
                tracker.gyroValues[2] = event.values[2];

                if (0 == tracker.sampleCounts[1])
                {
                    tracker.startTimes[1] = System.currentTimeMillis()/1000.0;
                    tracker.sampleCounts[1]++;
                }
                else if (1 == tracker.sampleCounts[1])
                {
                    tracker.eventTimes[1] = event.timestamp / 1.0e9 ;
                    tracker.sampleCounts[1]++;
                }

                    if (tracker.callback != null && tracker.sampleCounts[1] > 1)
                    {
                        double time = eventTime + tracker.startTimes[1] - tracker.eventTimes[1];
                        tracker.callback.onSensorData(1, tracker.gyroValues, time);
                    }
            } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                tracker.gravityValues[0] = event.values[0] / -9.81;
                tracker.gravityValues[1] = event.values[1] / -9.81;
                tracker.gravityValues[2] = event.values[2] / -9.81;

                if (0 == tracker.sampleCounts[3])
                {
                    tracker.startTimes[3] = System.currentTimeMillis()/1000.0;
                    tracker.sampleCounts[3]++;
                }
                else if (1 == tracker.sampleCounts[3])
                {
                    tracker.eventTimes[3] = event.timestamp / 1.0e9 ;
                    tracker.sampleCounts[3]++;
                }

                if (tracker.callback != null && tracker.sampleCounts[3] > 1)
                {
                    double time = eventTime + tracker.startTimes[3] - tracker.eventTimes[3];
                    // Gravity keeps its timing in slot 3 but is reported with type 2.
                    tracker.callback.onSensorData(2, tracker.gravityValues, time);
                }
            }
        }
    }
