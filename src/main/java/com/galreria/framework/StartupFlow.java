package com.galreria.framework;

/**
 * A chain of start-up steps; each step starts the next when it completes.
 */
public abstract class StartupFlow {

    public abstract Step createSteps();

    public void start() {
        Step head = createSteps();
        if (head != null) {
            head.start();
        }
    }

    public abstract static class Step {
        private Step next;

        public abstract void start();

        public abstract int getId();

        public void setNext(Step next) {
            this.next = next;
        }

        public void complete(int result, int arg) {
            if (next != null) {
                next.start();
            }
        }
    }
}
