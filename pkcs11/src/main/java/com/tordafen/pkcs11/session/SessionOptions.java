package com.tordafen.pkcs11.session;

import com.tordafen.pkcs11.loadbalancer.LoadBalancerType;

/**
 * Options of the sessions of a token: the sizes of the user session pools and the load balancer
 * that selects a session in them.
 * 
 */
public class SessionOptions {

    /** Number of sessions in the user read-only pool. */
    private final int sessionPoolUserROSize;

    /** Number of sessions in the user read/write pool. */
    private final int sessionPoolUserRWSize;

    /** Load balancer of the pools. */
    private final LoadBalancerType sessionLoadBalancerType;

    /**
     * Constructor
     * 
     * @param sessionPoolUserROSize
     *            number of sessions in the user read-only pool
     * @param sessionPoolUserRWSize
     *            number of sessions in the user read/write pool
     * @param sessionLoadBalancerType
     *            load balancer of the pools
     */
    public SessionOptions(int sessionPoolUserROSize, int sessionPoolUserRWSize,
            LoadBalancerType sessionLoadBalancerType) {
        this.sessionPoolUserROSize = sessionPoolUserROSize;
        this.sessionPoolUserRWSize = sessionPoolUserRWSize;
        this.sessionLoadBalancerType = sessionLoadBalancerType;
    }

    /** Gets the number of sessions in the user read-only pool. */
    public int getSessionPoolUserROSize() {
        return sessionPoolUserROSize;
    }

    /** Gets the number of sessions in the user read/write pool. */
    public int getSessionPoolUserRWSize() {
        return sessionPoolUserRWSize;
    }

    /** Gets the load balancer of the pools. */
    public LoadBalancerType getSessionLoadBalancerType() {
        return sessionLoadBalancerType;
    }
}
