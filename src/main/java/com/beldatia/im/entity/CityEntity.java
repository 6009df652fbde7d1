/*
 * Holds a city record: the accessors named code and name read and write the storeValue and
 * displayValue fields, alongside a boolean flag and an integer area flag.
 */
package com.beldatia.im.entity;

import com.beldatia.alacore.db.IdEntity;

/**
 * 城市
 */
public class CityEntity extends IdEntity {

    //城市名称
    private String displayValue;

    //城市代码
    private String storeValue;

    /**
     * Exposed through getFlag and setFlag, and starts false.
     */
    private boolean firstFlag = false;

    /**
     * Starts at 0 until setAreaFlag is called.
     */
    private int areaFlag = 0;

    public String getCode() {
        return storeValue;
    }

    public void setCode(String code) {
        this.storeValue = code;
    }

    public String getName() {
        return displayValue;
    }

    public void setName(String name) {
        this.displayValue = name;
    }

    public boolean getFlag() {
        return firstFlag;
    }

    public void setFlag(boolean flag) {
        this.firstFlag = flag;
    }

    public int getAreaFlag() {
        return areaFlag;
    }

    public void setAreaFlag(int areaFlag) {
        this.areaFlag = areaFlag;
    }

}
