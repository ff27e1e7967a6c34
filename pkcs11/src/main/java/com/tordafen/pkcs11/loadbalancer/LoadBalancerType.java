package com.tordafen.pkcs11.loadbalancer;

/**
 * Load balancing algorithms.
 * 
 */
public enum LoadBalancerType {
    /** Each item in turn. */
    ROUND_ROBIN,
    /** The session with the fewest waiting threads. */
    LEAST_BUSY
}
