/*
 * Keeps a list of user sessions on one token, all read/write or all read-only according to one
 * flag, and hands one out through a LoadBalancer. The pool starts with one session, and select
 * reopens one whenever the list is found empty. realloc grows the list by opening sessions or
 * shrinks it by closing from the front. Resizing, initial opening and closing run under a
 * one-permit semaphore with a one-hour wait. The *Unsync helpers assume the caller already holds
 * that permit. If the permit cannot be obtained, the work is skipped without an error.
 */
package com.tordafen.pkcs11.session;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.loadbalancer.LoadBalancer;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.LPTokenInfo;

import iaik.pkcs.pkcs11.TokenException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Native session pool
 * 
 */
public class LPSessionPool {

    /**
     * LPLogger implementation
     */
    private static final LPLogger logger = LPLogger.getLogger(LPSessionPool.class);

    /**
     * Max delay in milliseconds before throwing timeout exception.
     */
    private static final long TIMEOUT_MILLIS = 3600000;

    /**
     * Default session pool size
     */
    private static final int DEFAULT_SESSION_POOL_SIZE = 10;

    /**
     * Basic session pool size (1 session in pool)
     */
    private static final int BASIC_SESSION_POOL_SIZE = 1;

    /**
     * LP Token attached to the session pool
     */
    private LPToken token;

    /**
     * Session behavior in the session pool: True for R/W session and false for
     * R/O session
     */
    private boolean behavior;

    /**
     * Lock used to make the current session pool thread-safe.
     */
    private Semaphore lock;

    /**
     * List of sessions contained in this pool
     */
    private List<LPSession> sessions;

    /**
     * Load balancing algorithm used to extract a session from the list of
     * sessions contained in session pool
     */
    private LoadBalancer<LPSession> loadBalancer;

    /**
     * Build Readonly Session Pool with BASIC_SESSION_POOL_SIZE sessions
     * 
     * @param token
     *            LP Token which must be attached to session pool
     * @param loadBalancer
     *            LoadBalancer algorithm used to extract session from session
     *            pool
     * @return LP Readonly Session Pool
     */
    public static LPSessionPool getROInstance(LPToken token, LoadBalancer<LPSession> loadBalancer) {
        return getInstance(token, loadBalancer, false);
    }

    /**
     * Build Read Write Session Pool with BASIC_SESSION_POOL_SIZE sessions
     * 
     * @param token
     *            LP Token which must be attached to session pool
     * @param loadBalancer
     *            LoadBalancer algorithm used to extract session from session
     *            pool
     * @return LP Read Write Session Pool
     */
    public static LPSessionPool getRWInstance(LPToken token, LoadBalancer<LPSession> loadBalancer) {
        return getInstance(token, loadBalancer, true);
    }

    /**
     * Build Read Write/Read Only Session Pool with BASIC_SESSION_POOL_SIZE
     * sessions
     * 
     * @param token
     *            LP Token which must be attached to session pool
     * @param loadBalancer
     *            LoadBalancer algorithm used to extract session from session
     *            pool
     * @param behavior
     *            Session behavior in the session pool: True for R/W session
     *            and false for R/O session
     * @return LP Session Pool
     */
    public static LPSessionPool getInstance(LPToken token, LoadBalancer<LPSession> loadBalancer, boolean behavior) {
        return new LPSessionPool(token, loadBalancer, behavior);
    }

    /**
     * Constructor
     * 
     * @param token
     *            LP Token which must be attached to session pool
     * @param loadBalancer
     *            LoadBalancer algorithm used to extract session from session
     *            pool
     * @param behavior
     *            Session behavior in the session pool: True for R/W session
     *            and false for R/O session
     */
    private LPSessionPool(LPToken token, LoadBalancer<LPSession> loadBalancer, boolean behavior) {
        this.token = token;
        this.behavior = behavior;
        this.lock = new Semaphore(1);
        this.loadBalancer = loadBalancer;

        // Opens one session under the pool lock. If that fails the list starts empty, and the
        // first select retries through ensureAllocated.
        this.sessions = open(BASIC_SESSION_POOL_SIZE);
    }

    /**
     * Select a session contained in pool based on provided LoadBalancer
     * 
     * @return A session contained in this pool
     */
    public LPSession select() {
        // The load balancer receives the live list under the pool lock, so it sees whatever size
        // the last realloc left and no realloc or close shrinks it meanwhile.
        ensureAllocated();
        LPSession session = null;
        if (lock()) {
            try {
                session = loadBalancer.select(sessions);
            } finally {
                unlock();
            }
        }
        return session;
    }

    /**
     * Ensures that session pool is not empty
     */
    public void ensureAllocated() {
        if (isEmpty()) {
            // Only restores a single session. A pool that was emptied is not brought back to its
            // default size here.
            reallocMinimum();
        }
    }

    /**
     * @return TRUE if session pool contains no session, FALSE otherwise
     */
    public boolean isEmpty() {
        return getSessionCount() == 0;
    }

    /**
     * @return Number of sessions contained in current session pool
     */
    public int getSessionCount() {
        return this.sessions.size();
    }

    /**
     * Reallocs sessions to match default session pool size
     */
    public void reallocDefault() {
        realloc(computeDefaultSessionCount());
    }

    /**
     * Reallocs sessions to match minimum session pool size.
     */
    public void reallocMinimum() {
        realloc(BASIC_SESSION_POOL_SIZE);
    }

    /**
     * Reallocs sessions to match session pool size
     * 
     * @param count
     *            New size of session pool.
     */
    public void realloc(long count) {
        if (lock()) {
            // A negative count is treated by its magnitude, so realloc(-3) behaves like
            // realloc(3).
            long realCount = Math.abs(count);
            try {
                long currentSize = sessions.size();
                if (realCount > currentSize) {
                    // For example, growing from 2 to 5 asks for 3 new sessions. Since failed opens
                    // are skipped, the pool may end up smaller than requested.
                    sessions.addAll(openUnsync(realCount - currentSize));
                } else if (realCount < currentSize) {
                    // Shrinking closes and removes sessions from the front of the list. An equal
                    // count leaves the pool unchanged.
                    closeUnsync(currentSize - realCount);
                }
            } finally {
                unlock();
            }
        }

    }

    /**
     * Computes default session count
     * 
     * @return Default session count
     */
    private long computeDefaultSessionCount() {
        // The result stays 0 when the read-only user session is not logged in or any error occurs.
        // reallocDefault then shrinks the pool to zero sessions.
        long defaultSessionCount = 0;
        try {
            if (token.getUserROSession().isLogged()) {
                LPTokenInfo tokenInfo = token.getTokenInfo();
                long maxSessionCount = 0;
                // A read-only pool is sized from the token's general session limit, a read/write
                // pool from its read/write session limit.
                if (!behavior) {
                    maxSessionCount = tokenInfo.getMaxSessionCount();
                } else {
                    maxSessionCount = tokenInfo.getMaxRwSessionCount();
                }
                // A limit of 0 gives the default of 10, and a limit of 4294967295 gives 1. Any
                // other limit gives its truncated square root: 100 gives 10, 50 gives 7.
                if (maxSessionCount == 0) {
                    defaultSessionCount = DEFAULT_SESSION_POOL_SIZE;
                } else if (maxSessionCount == 4294967295L) {
                    defaultSessionCount = BASIC_SESSION_POOL_SIZE;
                } else {
                    defaultSessionCount = (long) Math.sqrt(maxSessionCount);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return defaultSessionCount;
    }

    /**
     * Open count sessions on token
     * 
     * @param count
     *            Desired number of sessions in session pool
     * @return List of currently opened sessions
     */
    private List<LPSession> open(long count) {
        List<LPSession> openedSessions = new ArrayList<LPSession>();
        // Used by the constructor. If the lock cannot be acquired the returned list is empty.
        if (lock()) {
            try {
                openedSessions.addAll(openUnsync(count));
            } finally {
                unlock();
            }
        }
        return openedSessions;
    }

    /**
     * Open count sessions on token without acquiring the pool lock
     * 
     * @param count
     *            Desired number of sessions in session pool
     * @return List of currently opened sessions
     */
    private List<LPSession> openUnsync(long count) {
        List<LPSession> openedSessions = new ArrayList<LPSession>();
        // Each failed open is logged and skipped rather than aborting the loop, so the returned
        // list can be shorter than count.
        for (int i = 0; i < count; i++) {
            try {
                openedSessions.add(open());
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        return openedSessions;
    }

    /**
     * @return New opened session
     * @throws TokenException
     *             if an error occurs while open session on token
     */
    private LPSession open() throws TokenException {
        // Every pooled session is a user session with the pool's read/write mode.
        return token.openSessionUser(behavior);
    }

    /**
     * Close all session in session pool.
     */
    public void close() {
        if (lock()) {
            try {
                // Closing with the current size as count empties the whole list.
                closeUnsync(sessions.size());
            } finally {
                unlock();
            }
        }
    }

    /**
     * Close n sessions in session pool
     * 
     * @param count
     *            Number of sessions to close
     */
    private void closeUnsync(long count) {
        long currentSize = sessions.size();
        // The count is capped at the current size. Asking to close 8 of 5 sessions closes all 5.
        long limit = (count <= currentSize) ? count : currentSize;

        List<LPSession> toRemove = new ArrayList<LPSession>();

        for (int i = 0; i < limit; i++) {
            LPSession session = sessions.get(i);
            try {
                // Only sessions that still respond are closed natively. Dead ones are simply
                // dropped from the list.
                if (session.isAlive()) {
                    session.closeSession();
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            } finally {
                // Runs in finally, so a session is removed from the pool even when closing it
                // throws.
                toRemove.add(session);
            }
        }
        // Removal happens after the loop, so the indices used by get(i) above stay stable while
        // iterating.
        for (LPSession session : toRemove) {
            this.sessions.remove(session);
        }
    }

    /**
     * Try to lock the pool to avoid other threads to modify it.
     * 
     * @return true if lock acquired before timeout, false otherwise
     */
    private boolean lock() {
        try {
            // Returns false on timeout, and the interrupt branch below also ends in false. Callers
            // then skip their work.
            return lock.tryAcquire(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Release the pool lock
     * 
     */
    private void unlock() {
        // Must be called only after a successful lock(). Each caller does this by releasing inside
        // the if (lock()) block.
        lock.release();
    }

}
