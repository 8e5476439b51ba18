/*
 * Lists the reasons a piece can be reported, each with a numeric id returned by getId and a text
 * label returned by getInfo.
 */
package com.tencent.wegame.gamecode.detail.proto;

//TIPS举报信息
public enum PieceReportInfo {

    COM_REPORT_AD(1, "广告"),
    COM_REPORT_SEX(2, "色情"),
    COM_REPORT_ABUSE(3, "辱骂"),
    COM_REPORT_HARASS(4, "骚扰"),
    COM_REPORT_REACT(5, "反动"),
    /**
     * Ids do not follow declaration order: 7 is declared before 6. This means ordinal() does not
     * match getId(), so look entries up by id.
     */
    COM_REPOTR_BILK(7, "虚假诈骗"),
    COM_REPOTR_OTHER(6, "其他");

    private int id;
    private String info;

    PieceReportInfo(int id, String info){
        this.id = id;
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }
}
