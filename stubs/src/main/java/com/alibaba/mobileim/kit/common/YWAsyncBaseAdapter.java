// Stand-in for the Alibaba OpenIM SDK's YWAsyncBaseAdapter: the AsyncBaseAdapter offered to
// apps for their own contact and group lists.
package com.alibaba.mobileim.kit.common;

public abstract class YWAsyncBaseAdapter extends AsyncBaseAdapter {

    public YWAsyncBaseAdapter() {
        super();
    }

    @Override
    public abstract void loadAsyncTask();
}
