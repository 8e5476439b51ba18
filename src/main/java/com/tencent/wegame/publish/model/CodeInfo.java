package com.tencent.wegame.publish.model;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.io.Serializable;

/**
 * A code (a player's tag for a story): its id, name and colour. Parsed from GetCodeListProtocol's
 * code_list (the older publish screens).
 */
public class CodeInfo implements NonProguard, Serializable {
    private String code_id;
    private String code_name;
    private int color_id;

    public CodeInfo(String code_id, String code_name, int color_id) {
        this.code_id = code_id;
        this.code_name = code_name;
        this.color_id = color_id;
    }

    public String getCode_id() {
        return code_id;
    }

    public String getCode_name() {
        return code_name;
    }

    public int getColor_id() {
        return color_id;
    }
}
