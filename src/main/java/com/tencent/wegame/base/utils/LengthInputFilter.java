/*
 * Limits text input to mMax chars. For each edit, it works out how many new chars fit once the
 * replaced range is removed. It then accepts all of them, a prefix of them, or none, with a toast
 * when nothing fits.
 */
package com.tencent.wegame.base.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.tencent.wgx.utils.toast.ToastUtils;

public class LengthInputFilter implements InputFilter {
    private final int mMax;

    public LengthInputFilter(int max) {
        mMax = max;
    }

    /*
   * 这里，source表示新输入的字符串，start表示新输入的字符串起始下标，一般都是0，end表示新输入的字符串终点下标(不含)，一般为字符串长度
   * dest表示输入之前文本框内容，dstart、dend表示被替换部分在旧内容的起始下标和终点下标
   */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 返回null表示接收输入的字符,返回""表示不接受输入的字符

        // Keep original characters if they are allowed
        int keep = mMax - (dest.length() - (dend - dstart));

        // keep is the room left. For example, with max 10, a dest length of 8 and 2 chars
        // replaced, keep is 10 - (8 - 2) = 4.
        if (keep <= 0) {
            // 已经超出限制长度，不允许继续输入
            ToastUtils.showToast("最多只能输入" + mMax + "个字哦");
            return "";
        } else if (keep >= end - start) {
            // 未超出限制长度，扣除删除部分后仍小于限制长度，就全部接受
            return null;
        } else {
            // keep becomes an end index into source. If it would split a surrogate pair, it steps
            // back one. When that leaves nothing, the input is rejected without a toast.
            keep += start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                // 截断位置落在代理对中间时，不拆分该字符
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            // 只保留允许长度内的字符
            return source.subSequence(start, keep);
        }
    }

    public int getMax() {
        return mMax;
    }
}
