/*
 * Holds a splash-screen response, made of a code, a message and a Data payload. It answers whether
 * the splash may be shown now and whether its resource is described. Two instances are equal when
 * their payloads agree on the resource MD5, the start and end dates, and the jump URL, with null
 * and empty strings treated as the same. Source URL and splash id are not compared. hashCode
 * combines the same four fields under the same null-and-empty rule, so it agrees with equals. An
 * instance without a payload is equal only to itself.
 */
package com.tencent.launch.splash;

import android.text.TextUtils;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.io.Serializable;
import java.text.SimpleDateFormat;

@SuppressWarnings("WeakerAccess")
public class SplashInfo implements NonProguard, Serializable {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 验证当前的闪屏信息是否在显示有效期内
     *
     * @return 返回true表示在有效期内
     */
    public boolean isEffective() {
        if (data == null) {
            return false;
        }
        String startDateStr = data.getEffectiveStartDate();
        String endDateStr = data.getEffectiveEndDate();

        if (TextUtils.isEmpty(startDateStr) || TextUtils.isEmpty(endDateStr)) {
            return false;
        }
        try {
            // Parsed in the device's default time zone. A value that does not match this pattern
            // throws, and the method then returns false.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long startTime = dateFormat.parse(startDateStr).getTime();
            long endTime = dateFormat.parse(endDateStr).getTime();
            long currentTime = System.currentTimeMillis();
            // Both bounds are exclusive: at exactly the start or end millisecond the splash is not
            // effective.
            return startTime < currentTime && endTime > currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean resAvailable() {
        // Requires both the source URL and its MD5 to be non-empty; the dates are not checked
        // here.
        return data != null && !TextUtils.isEmpty(data.getSrcUrlMd5()) && !TextUtils.isEmpty(data.getSrcUrl());
    }

    @Override
    public int hashCode() {
        Data data = getData();
        if (data == null) {
            // Falls back to the identity hash, which agrees with equals: a payload-less instance
            // is equal only to itself.
            return super.hashCode();
        }
        // Standard 31-multiplier combination. stringHash maps null and empty to 0, so a payload
        // with all four fields empty or null hashes to 0.
        int result = stringHash(data.getSrcUrlMd5());
        result = 31 * result + stringHash(data.getEffectiveStartDate());
        result = 31 * result + stringHash(data.getEffectiveEndDate());
        result = 31 * result + stringHash(data.getJumpUrl());
        return result;
    }

    private int stringHash(String str) {
        return TextUtils.isEmpty(str) ? 0 : str.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SplashInfo)) {
            return false;
        }
        SplashInfo splashInfo = (SplashInfo) o;
        Data data = getData();
        Data otherData = splashInfo.getData();
        // A missing payload on either side makes the pair unequal, even when both sides lack one.
        if (data == null || otherData == null) {
            return false;
        }
        return stringEquals(data.getSrcUrlMd5(), otherData.getSrcUrlMd5())
                && stringEquals(data.getEffectiveStartDate(), otherData.getEffectiveStartDate())
                && stringEquals(data.getEffectiveEndDate(), otherData.getEffectiveEndDate())
                && stringEquals(data.getJumpUrl(), otherData.getJumpUrl());
    }

    @Override
    public String toString() {
        // Prints the payload when there is one; only a payload-less response shows code and
        // message.
        if (data != null) {
            return data.toString();
        }
        return new StringBuilder()
                .append("SplashInfo{")
                .append("code= ")
                .append(code)
                .append(", msg= '")
                .append(msg)
                .append("'}")
                .toString();
    }

    private boolean stringEquals(String str1, String str2) {
        // Null and empty count as the same value, so a field that is missing in one payload and
        // empty in the other still matches.
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return true;
        }
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * Payload fields. The start and end dates are kept as strings, which isEffective expects in
     * yyyy-MM-dd HH:mm:ss form.
     */
    public static class Data implements NonProguard, Serializable {
        private String effective_start_date;
        private String effective_end_date;
        private String src_url_md5;
        private String src_url;
        private String jump_url;
        private String splash_id;

        public String getEffectiveStartDate() {
            return effective_start_date;
        }

        public void setEffectiveStartDate(String effective_start_date) {
            this.effective_start_date = effective_start_date;
        }

        public String getEffectiveEndDate() {
            return effective_end_date;
        }

        public void setEffectiveEndDate(String effective_end_date) {
            this.effective_end_date = effective_end_date;
        }

        public String getSrcUrlMd5() {
            return src_url_md5;
        }

        public void setSrcUrlMd5(String src_url_md5) {
            this.src_url_md5 = src_url_md5;
        }

        public String getSrcUrl() {
            return src_url;
        }

        public void setSrcUrl(String src_url) {
            this.src_url = src_url;
        }

        public String getJumpUrl() {
            return jump_url;
        }

        public void setJumpUrl(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getSplashId() {
            return splash_id;
        }

        public void setSplashId(String splash_id) {
            this.splash_id = splash_id;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("Data{")
                    .append("effective_start_date='")
                    .append(effective_start_date)
                    .append('\'')
                    .append(", effective_end_date='")
                    .append(effective_end_date)
                    .append('\'')
                    .append(", src_url_md5='")
                    .append(src_url_md5)
                    .append('\'')
                    .append(", src_url='")
                    .append(src_url)
                    .append('\'')
                    .append(", jump_url='")
                    .append(jump_url)
                    .append('\'')
                    .append(", splash_id='")
                    .append(splash_id)
                    .append('\'')
                    .append('}')
                    .toString();
        }
    }
}
