// Stand-in for the Alibaba OpenIM SDK's YWTribeMember: a member of a tribe with its tribe nick.
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWTribeMember extends IYWContact {

    String getTribeNick();
}
