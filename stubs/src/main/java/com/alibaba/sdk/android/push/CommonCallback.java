// Stand-in for Alibaba cloud push's CommonCallback: the outcome of register/bind/unbind.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess();

    void onFailed(String code, String msg);
}
