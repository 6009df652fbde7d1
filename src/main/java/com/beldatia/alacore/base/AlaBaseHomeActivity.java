/*
 * Home activity base that builds an AlaMainActivityInterceptor in its constructor, passing itself
 * twice, and forwards onCreate to it after the superclass onCreate.
 */
package com.beldatia.alacore.base;

import android.os.Bundle;

import com.beldatia.alacore.AlaMainActivityInterceptor;

public abstract class AlaBaseHomeActivity extends AlaBaseActivity {

    private AlaMainActivityInterceptor mainInterceptor;

    public AlaBaseHomeActivity() {
        mainInterceptor = new AlaMainActivityInterceptor(this, this);
    }

    @Override
    public String getStatName() {
        return "主页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInterceptor.onCreate(savedInstanceState);
    }
}
