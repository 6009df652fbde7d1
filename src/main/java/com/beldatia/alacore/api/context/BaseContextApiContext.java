/*
 * get throws WeakRefLostException once the ContextLifecycle reports destroyed, which ApiUtils
 * catches to drop late callbacks.
 */
package com.beldatia.alacore.api.context;

import com.beldatia.alacore.api.exception.WeakRefLostException;

public abstract class BaseContextApiContext<A extends ContextLifecycle, T> extends BaseApiContext<A, T> {
    public BaseContextApiContext(A c) {
        super(c);
    }

    @Override
    protected A get() {
        A c = super.get();
        if (c.isDestroyed()) {
            throw new WeakRefLostException(" a isDestroyed");
        }
        return c;
    }
}
