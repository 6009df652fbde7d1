package com.beldatia.alacore.api.context;

import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.beldatia.alacore.api.exception.WeakRefLostException;

public abstract class BaseFragmentActivityApiContext<A extends FragmentActivity, T> extends BaseApiContext<A, T> {
    public BaseFragmentActivityApiContext(A activity) {
        super(activity);
    }

    /**
     * A finishing or destroyed activity counts as lost. WeakRefLostException is thrown here so ApiUtils drops
     * the callback instead of updating a closing screen.
     */
    @Override
    protected A get() {
        A a = super.get();
        if (a.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
            throw new WeakRefLostException("a is finishing");
        }
        return a;
    }
}
