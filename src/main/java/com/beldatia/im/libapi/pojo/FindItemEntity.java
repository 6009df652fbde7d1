/*
 * Extends FindCardEntity with four extra fields and plain accessors; the int fields default to 0,
 * so an unset needVerify reads as no verification required.
 */
package com.beldatia.im.libapi.pojo;

/**
 * 发现页中的一个群：在群名片之上加频道号、频道拼音、活跃人数和是否需要验证（1为需要）。
 */
public class FindItemEntity extends FindCardEntity {

    private int channelNum;

    private String channelPy;

    /**
     * A count held as an int; 0 is both the default and a valid count, so it cannot tell an unset
     * value from an empty group.
     */
    private int activeNum;

    private int needVerify;

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getChannelPy() {
        return channelPy;
    }

    public void setChannelPy(String channelPy) {
        this.channelPy = channelPy;
    }

    public int getActiveNum() {
        return activeNum;
    }

    public void setActiveNum(int activeNum) {
        this.activeNum = activeNum;
    }

    public int getNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }
}
