package com.tordafen.pkcs11.loadbalancer;

import java.util.List;

/**
 * Selects one item of a list.
 * 
 * @param <T>
 *            the type of the items
 */
public interface LoadBalancer<T> {

    /**
     * Selects an item.
     * 
     * @param items
     *            the items
     * @return the selected item, or null when the list is empty
     */
    T select(List<T> items);
}
