/*
 * Turns accelerometer readings into shake callbacks. The constructor gets the sensor service from
 * the AlaConfig context and the default accelerometer. register() attaches the inner listener at
 * game rate only when that sensor exists, and unRegister() detaches it. A reading that arrives at
 * least 70 ms after the last accepted one is scored, and a score of 3000 or more calls the
 * OnShakeListener, so setOnShakeListener must run before register().
 */
package com.beldatia.im.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.LogUtils;

public class Shake {

    /**
     * This is a threshold for the score computed in onSensorChanged (vector length divided by
     * elapsed milliseconds, times 10000), not a physical speed.
     */
    private static final int SPEED_SHAKE = 3000;
    private static final int UPDATE_INTERVAL_TIME = 70;

    private SensorManager sensorManager;
    private Sensor sensor;

    private long lastUpdateTime;

    private float lastX;

    private float lastY;

    private float lastZ;

    private OnShakeListener onShakeListener;

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];

            long currentUpdateTime = System.currentTimeMillis();
            // On the first reading lastUpdateTime is still 0, so the interval spans the whole
            // epoch, the score is near zero, and the reading only records the timestamp.
            long timeInterval = currentUpdateTime - lastUpdateTime;

            // 两次检测的时间间隔
            if (timeInterval < UPDATE_INTERVAL_TIME)
                return;

            // 现在的时间变成last时间
            lastUpdateTime = currentUpdateTime;

            float deltaX = x;
            float deltaY = y;
            float deltaZ = z;

            // The score uses the current reading itself as the delta. For example, (20,20,20)
            // after 80 ms gives 34.64/80*10000 ≈ 4330, which is a shake; (10,10,10) after 100 ms
            // gives about 1732, which is not.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                    * deltaZ)
                    / timeInterval * 10000;

            // 达到速度的阀值，认为是摇一摇动作，通知处理
            if (speed >= SPEED_SHAKE) {
                onShakeListener.onShake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public Shake() {
        this.sensorManager = (SensorManager) AlaConfig.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            this.sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        LogUtils.d("Shake", "init shake err");
    }

    public void register() {
        if (sensor != null) {
            sensorManager.registerListener(sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unRegister() {
        sensorManager.unregisterListener(sensorEventListener);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public interface OnShakeListener {
        void onShake();
    }

}
