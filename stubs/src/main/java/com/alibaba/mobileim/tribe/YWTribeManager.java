// Stand-in for the Alibaba OpenIM SDK's YWTribeManager: the tribe service type the app casts to.
package com.alibaba.mobileim.tribe;

public interface YWTribeManager extends IYWTribeService {
}
