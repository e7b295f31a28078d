/*
 * Runs the app's startup sequence. The constructor loads two native libraries, and createSteps
 * links four steps into a chain and returns its head. Every step calls complete(1, 0) when it
 * finishes, except SecurityStep when the check fails: it shows a toast and sends MSG_EXIT instead.
 * LoadStep and MessageStep only emit MSG_PREPARE and MSG_STARTUP on EventBus. DelayedStep arms a 4
 * second startup timeout, which the EVENT_STARTUP_FINISHED event cancels.
 */
package com.galreria.photofilter;

import android.os.Message;

import com.galreria.framework.EventBus;
import com.galreria.framework.EventObserver;
import com.galreria.framework.MessageBus;
import com.galreria.framework.PageEvent;
import com.galreria.framework.SecurityChecker;
import com.galreria.framework.StartupFlow;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.utils.TaskRunner;
import com.galreria.utils.ToastUtils;

public class AppInitializer extends StartupFlow {

    /**
     * Both loads catch Throwable, so the constructor never throws because a library is missing. A
     * failure to load the security library is reported to SecurityChecker; a failure to load
     * lowpoly is only printed.
     */
    public AppInitializer() {
        try {
            System.loadLibrary("appsecurity");
        } catch (Throwable e) {
            e.printStackTrace();
            SecurityChecker.getInstance().onLoadFailed();
        }

        try {
            System.loadLibrary("lowpoly");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public StartupFlow.Step createSteps() {
        Step securityStep = new SecurityStep();
        Step loadStep = new LoadStep();
        securityStep.setNext(loadStep);

        Step messageStep = new MessageStep();
        loadStep.setNext(messageStep);
        messageStep.setNext(new DelayedStep());
        return securityStep;
    }

    private static class StepId {
        /**
         * Static initializers run in textual order, so counter must stay above the ids. Each
         * nextId pre-increments it, giving securityId 1001, messageId 1002, loadId 1003, delayedId
         * 1004, extraId 1005 and lastId 1006. If counter were declared below the ids, they would
         * be 1 to 6 and the 1000 would only be assigned afterwards.
         */
        private static int counter = 1000;
        private static final int nextId() {
            counter++;
            return counter;
        }

        public static final int securityId = nextId();
        public static final int messageId = nextId();
        public static final int loadId = nextId();
        public static final int delayedId = nextId();
        public static final int extraId = nextId();
        public static final int lastId = nextId();
    }

    /**
     * Step 1 - Security Check
     */
    private class SecurityStep extends Step {

        @Override
        public void start() {
            // On failure complete is never called, so this step does not report completion; the
            // toast and MSG_EXIT are its only reaction.
            if (SecurityChecker.getInstance().isSecure()) {
                complete(1, 0);
            } else {
                ToastUtils.show(R.string.security_check_failed);
                EventBus.getInstance().sendEmptyMessage(MessageCodes.MSG_EXIT);
            }
        }

        @Override
        public int getId() {
            return StepId.securityId;
        }
    }

    /**
     * Sends the prepare message
     */
    private class LoadStep extends Step {

        @Override
        public void start() {
            // A pooled Message carries only its what code. The step completes right after sending
            // and does not wait for any reply.
            Message message = Message.obtain();
            message.what = MessageCodes.MSG_PREPARE;
            EventBus.getInstance().sendMessage(message);
            complete(1, 0);
        }

        @Override
        public int getId() {
            return StepId.loadId;
        }
    }

    /**
     * Sends the startup message
     */
    private class MessageStep extends Step {

        @Override
        public void start() {
            EventBus.getInstance().sendEmptyMessage(MessageCodes.MSG_STARTUP);
            complete(1, 0);
        }

        @Override
        public int getId() {
            return StepId.messageId;
        }
    }

    /**
     * Posts a timeout message unless the startup-finished event arrives within 4 seconds
     */
    private class DelayedStep extends Step implements EventObserver {

        /**
         * The same instance is kept in a field so that removeCallbacks in onEvent can match it and
         * cancel the pending post.
         */
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().postEmptyMessage(MessageCodes.MSG_STARTUP_TIMEOUT);
            }
        };

        public DelayedStep() {
            // Registration happens when createSteps builds the step, before start has run.
            MessageBus.getInstance().register(this, EventCodes.EVENT_STARTUP_FINISHED);
        }

        @Override
        public void start() {
            // The step completes at once, so the flow does not wait out the 4000 ms; the timeout
            // message goes out later only if it is still pending.
            TaskRunner.postDelayed(2, timeoutRunnable, 4000L);
            complete(1, 0);
        }

        @Override
        public int getId() {
            return StepId.delayedId;
        }

        @Override
        public void onEvent(PageEvent event) {
            // Cancels the pending timeout and unregisters, so later finish events no longer reach
            // this step.
            if (event.id == EventCodes.EVENT_STARTUP_FINISHED) {
                TaskRunner.removeCallbacks(timeoutRunnable);
                MessageBus.getInstance().unregister(this, EventCodes.EVENT_STARTUP_FINISHED);
            }
        }
    }
}
