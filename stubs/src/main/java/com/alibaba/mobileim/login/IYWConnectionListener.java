// Stand-in for the Alibaba OpenIM SDK's IYWConnectionListener: connection events of the IM
// account; onDisconnect code -3 means the account logged in elsewhere (kicked off).
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {

    void onReConnecting();

    void onReConnected();

    void onDisconnect(int code, String info);
}
