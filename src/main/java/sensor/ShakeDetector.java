/*
 * Detects shakes from three-axis sensor readings: each event's values are converted to multiples
 * of standard gravity, and when their combined magnitude exceeds 2.3 g the listener's onShake is
 * called. Nothing fires until listener is set. Both callbacks return at once when SafeGuard blocks
 * this instance and pass any throwable to SafeGuard.handle instead of letting it escape.
 */
package sensor;

import safety.SafeGuard;
import runtime.KotlinIntrinsics;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class ShakeDetector implements SensorEventListener
{
    /**
     * Null until assigned from outside; events arriving while it is null are ignored.
     */
    public FcmTokenTask listener;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        if (SafeGuard.isBlocked(this))
            return;
        try
        {
            // Only validates that the sensor is non-null; accuracy changes have no other effect.
            KotlinIntrinsics.checkNotNullParameter(sensor, "sensor");
        }
        catch (Throwable th)
        {
            SafeGuard.handle(this, th);
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorevent)
    {
        if (SafeGuard.isBlocked(this))
            return;

        try
        {
            KotlinIntrinsics.checkNotNullParameter(sensorevent, "event");
            FcmTokenTask obj = listener;
            if (obj != null)
            {
                // Fewer than three values throws an index exception, which the catch below passes
                // to SafeGuard.
                float f = sensorevent.values[0];
                float f1 = sensorevent.values[1];
                float sensorZ = sensorevent.values[2];
                double dx = f / 9.80665f;
                double dy = f1 / 9.80665f;
                double dz = sensorZ / 9.80665f;
                double acc = Math.sqrt(dz * dz + (dx * dx + dy * dy)); //we care only about G-force magnitude, not direction

                // Readings of 20, 10 and 9.8 give about 2.04, 1.02 and 1.00 g and a magnitude near
                // 2.49, so onShake fires; a device at rest reads about 1 g. Every event above the
                // threshold fires again, with no spacing between shakes.
                if (acc > 2.3) //Standard gravity (g) is a standard unit of measure of the acceleration of gravity.
                {
                    obj.onShake();
                }
            }
            return;
        } catch (Throwable th)
        {
            SafeGuard.handle(this, th);
        }

    }
}
