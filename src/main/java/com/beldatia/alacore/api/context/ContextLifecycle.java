/*
 * Reports whether an owner is destroyed, checked by BaseContextApiContext.get.
 */
package com.beldatia.alacore.api.context;

public interface ContextLifecycle {
    boolean isDestroyed();
}
