/*
 * Response wrapper that carries one list of SocietyMemberEntity; the list stays null until
 * setMemberList is called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

public class SocietyMemberListResponseEntity extends IdEntity{
    private List<SocietyMemberEntity> memberList;

    public List<SocietyMemberEntity> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<SocietyMemberEntity> memberList) {
        this.memberList = memberList;
    }
}
