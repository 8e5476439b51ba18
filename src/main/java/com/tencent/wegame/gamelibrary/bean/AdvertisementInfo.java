/*
 * Holds one advertisement entry with an id, a word, a logo and an intent, each readable and
 * writable through getter and setter pairs. The snake_case field names match the keys in the
 * sample JSON array below, while the accessors expose camelCase names.
 */
package com.tencent.wegame.gamelibrary.bean;

import com.tencent.wegame.common.miscellaneous.NonProguard;

//[{"ad_id":"1","ad_word":"\u4E3E\u59825\u4E2A\u5B57","ad_logo":"http://images.example/banner1.jpg","intent":"toHomePage()"},{"ad_id":"2","ad_word":"\u4E3E\u59825\u4E2A\u5B57","ad_logo":"http://images.example/banner2.jpg","intent":"toHomePage()"}]
public class AdvertisementInfo implements NonProguard {
    /**
     * Each field is a plain String with no default, so each stays null until its setter runs or a
     * parser fills it from the matching JSON key.
     */
    private String ad_id;
    private String ad_word;
    private String ad_logo;
    private String intent;

    public String getAdId() {
        return ad_id;
    }

    public void setAdId(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAdWord() {
        return ad_word;
    }

    public void setAdWord(String ad_word) {
        this.ad_word = ad_word;
    }

    public String getAdLogo() {
        return ad_logo;
    }

    public void setAdLogo(String ad_logo) {
        this.ad_logo = ad_logo;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
