package com.tordafen.pkcs11.utils;

/**
 * Counts the operations in progress so that other threads can poll or wait for their end.
 * 
 */
public class OperationWaiter {

    /** Number of operations in progress. */
    private int operations;

    /** Marks the beginning of an operation. */
    public synchronized void beginOperation() {
        operations++;
    }

    /** Marks the end of an operation and wakes the waiting threads. */
    public synchronized void endOperation() {
        operations--;
        notifyAll();
    }

    /** Checks whether an operation is in progress. */
    public synchronized boolean isOperationInProgress() {
        return operations > 0;
    }

    /**
     * Waits until no operation is in progress.
     * 
     * @param millis
     *            the longest wait in milliseconds
     * @return true when no operation is in progress by then
     */
    public synchronized boolean waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            for (long left = millis; operations > 0 && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return operations == 0;
    }
}
