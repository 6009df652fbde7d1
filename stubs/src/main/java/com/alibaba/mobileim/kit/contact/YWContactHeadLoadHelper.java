// Stand-in for the Alibaba OpenIM SDK's YWContactHeadLoadHelper: the ContactHeadLoadHelper
// offered to apps for their own YWAsyncBaseAdapter lists.
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;

import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;

public class YWContactHeadLoadHelper extends ContactHeadLoadHelper {

    public YWContactHeadLoadHelper(Activity context, YWAsyncBaseAdapter adapter) {
        super(context, adapter);
    }
}
