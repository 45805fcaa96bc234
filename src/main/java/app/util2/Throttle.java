/*
 * Process-wide throttle that reports true for a call arriving within the window after the last
 * accepted call.
 */
package app.util2;

public class Throttle {

    public static long lastTime;


    public synchronized static boolean checkThrottle() {
        return checkThrottleWithin(500);
    }

    public synchronized static boolean checkThrottleWithin(long delay) {

        long now = System.currentTimeMillis();
        long diff = now - lastTime;
        // A throttled call leaves lastTime unchanged. For example, with lastTime 1000 and delay
        // 500, a call at 1300 returns true, and a call at 1600 returns false and sets lastTime to
        // 1600. A diff of zero or less is accepted.
        if (0 < diff && diff < delay) {
            return true;
        }

        lastTime = now;

        return false;
    }
}
