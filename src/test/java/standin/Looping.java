/*
 * until() first advances the main looper by two seconds. It then polls every 20 ms, running due
 * main-looper tasks each time, until done() holds or the deadline passes, and at the deadline it
 * throws an AssertionError.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, letting real background requests finish. */
public class Looping {

    public static void until(BooleanSupplier done) throws InterruptedException {
        until(done, 15000);
    }

    public static void until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // idleFor moves Robolectric's clock ahead, so delayed posts up to 2 s run even when done()
        // already holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
