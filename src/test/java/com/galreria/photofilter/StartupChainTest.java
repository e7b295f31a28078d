/*
 * Registers a listener for four start-up message codes, runs the start-up steps from the step
 * after the security check, and advances the main looper's clock. It checks that prepare and
 * startup arrive at once, that the timeout follows exactly 4000 ms later, and that the
 * startup-finished event cancels that timeout.
 */
package com.galreria.photofilter;

import android.os.Looper;
import android.os.Message;

import com.galreria.TestSupport;
import com.galreria.framework.ControllerBase;
import com.galreria.framework.MessageBus;
import com.galreria.framework.PageEvent;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.MessageCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupChainTest {

    private static final Integer PREPARE = MessageCodes.MSG_PREPARE, STARTUP = MessageCodes.MSG_STARTUP;
    private final ArrayList<Integer> heard = new ArrayList<>();

    private void startListening() {
        TestSupport.start();
        // The anonymous controller registers its codes in its initializer, so it listens from
        // construction on and appends every message it gets to heard in arrival order.
        new ControllerBase() {
            {
                for (int what : new int[] {PREPARE, STARTUP, MessageCodes.MSG_STARTUP_TIMEOUT, MessageCodes.MSG_EXIT}) {
                    registerMessage(what);
                }
            }

            @Override
            public void handleMessage(Message message) {
                heard.add(message.what);
            }
        };
        ShadowToast.reset();
    }

    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void afterSecurityTheLoadMessageAndDelayedStepsFollowInOrder() {
        startListening();
        // begins behind the check: the security step hands on to the step after it
        new AppInitializer().createSteps().complete(1, 0);
        assertEquals(Arrays.asList(PREPARE, STARTUP), heard);
        // At 3999 ms nothing more has arrived, and one more millisecond brings the timeout, which
        // pins its delay at exactly 4000 ms after complete.
        wait(3999);
        assertEquals(2, heard.size());
        wait(1);
        assertEquals(Arrays.asList(PREPARE, STARTUP, MessageCodes.MSG_STARTUP_TIMEOUT), heard);

        heard.clear();
        new AppInitializer().createSteps().complete(1, 0);
        // Sending the finished event before the delay runs out removes the pending timeout, so
        // even after 5000 ms only the two immediate messages are heard.
        MessageBus.getInstance().sendEvent(PageEvent.obtain(EventCodes.EVENT_STARTUP_FINISHED));
        wait(5000);
        assertEquals(Arrays.asList(PREPARE, STARTUP), heard);
    }
}
