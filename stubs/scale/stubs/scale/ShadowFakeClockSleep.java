/*
 * Part of the stand-in scale's harness (a test source root): SystemClock.sleep for Robolectric's
 * paused clock. On a looper thread it keeps Robolectric's behaviour (the clock moves on at once); a
 * plain thread, like the scale library's heartbeat thread, waits until the test has moved the
 * clock that far, so it beats once per 2 s of Robolectric time instead of spinning.
 * Use: @Config(shadows = ShadowFakeClockSleep.class).
 */
package stubs.scale;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowFakeClockSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() != null) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
