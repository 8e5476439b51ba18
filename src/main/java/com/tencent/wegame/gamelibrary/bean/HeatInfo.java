/*
 * Holds one heat sample: a date kept as an unparsed string and an integer value, accessed only
 * through plain getters and setters.
 */
package com.tencent.wegame.gamelibrary.bean;

import com.tencent.wegame.common.miscellaneous.NonProguard;

/**
 * 游戏热力数据
 */
public class HeatInfo implements NonProguard {
    private String heat_date;
    private int heat_data;

    public void setHeatDate(String heatDate) {
        this.heat_date = heatDate;
    }

    public void setHeatData(int heatData) {
        this.heat_data = heatData;
    }

    public String getHeatDate() {
        return heat_date;
    }

    public int getHeatData() {
        return heat_data;
    }
}
