package com.beldatia.alacore.api.context;

import android.support.v4.app.FragmentActivity;

import com.beldatia.alacore.api.exception.WeakRefLostException;

public abstract class BaseFragmentActivityApiContext<A extends FragmentActivity, T> extends BaseApiContext<A, T> {
    public BaseFragmentActivityApiContext(A activity) {
        super(activity);
    }

    /**
     * A finishing activity counts as lost. WeakRefLostException is thrown here so ApiUtils drops
     * the callback instead of updating a closing screen.
     */
    @Override
    protected A get() {
        A a = super.get();
        if (a.isFinishing()) {
            throw new WeakRefLostException("a is finishing");
        }
        return a;
    }
}
