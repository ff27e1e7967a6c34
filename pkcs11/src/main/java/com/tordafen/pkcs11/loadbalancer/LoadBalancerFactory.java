package com.tordafen.pkcs11.loadbalancer;

import com.tordafen.pkcs11.session.LPSession;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the load balancers of session pools.
 * 
 */
public final class LoadBalancerFactory {

    /**
     * Private constructor: class methods are invoked statically.
     */
    private LoadBalancerFactory() {
    }

    /**
     * Creates a load balancer of sessions.
     * 
     * @param type
     *            the load balancing algorithm
     * @return the load balancer
     */
    public static LoadBalancer<LPSession> create(LoadBalancerType type) {
        if (type == LoadBalancerType.LEAST_BUSY) {
            return new LoadBalancer<LPSession>() {
                @Override
                public LPSession select(List<LPSession> sessions) {
                    LPSession selected = null;
                    for (LPSession session : sessions) {
                        if (selected == null || session.getWaitersCount() < selected.getWaitersCount()) {
                            selected = session;
                        }
                    }
                    return selected;
                }
            };
        }
        return new LoadBalancer<LPSession>() {
            // The index of the next selection.
            private final AtomicInteger next = new AtomicInteger();

            @Override
            public LPSession select(List<LPSession> sessions) {
                if (sessions.isEmpty()) {
                    return null;
                }
                return sessions.get(Math.floorMod(next.getAndIncrement(), sessions.size()));
            }
        };
    }
}
