/*
 * Fits text into a sequence of line widths for a React Native caller, puts a run of spaces before
 * each line to approximate an indent, and resolves the promise with the joined string.
 * reduceString checks the inputs. splitString then cuts the text into per-line chunks by measuring
 * prefixes with a TextView paint. calculateOffsetString turns each dp offset into spaces measured
 * the same way. Bad input or any exception resolves with the original content instead of
 * rejecting.
 */
package com.tencent.wegame.rn.modules.logics;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.thread.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class StringCalculatorModule extends ReactContextBaseJavaModule {

    public StringCalculatorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "StringCalculatorModule";
    }

    @ReactMethod
    public void reduceString(final String content, final ReadableArray lineWidthArray, final ReadableArray offsetArray, final float textSize, final boolean isBold, final Promise promise) {
        // Both helpers create a TextView on getCurrentActivity(), so the whole calculation runs
        // inside this main-thread task.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List lineWidthList = lineWidthArray.toArrayList();
                    List offsetList = offsetArray.toArrayList();

                    // Each line width needs a matching offset, so empty text, an empty list or
                    // unequal lengths return the content unchanged.
                    if (TextUtils.isEmpty(content) || lineWidthList.isEmpty() || offsetList.isEmpty() || lineWidthList.size() != offsetList.size()) {
                        promise.resolve(content);
                        return;
                    }
                    List<String> listContent = splitString(content, lineWidthList, textSize, isBold);
                    List<String> listOffset = calculateOffsetString(" ", offsetList, textSize);

                    if (listContent == null || listOffset == null) {
                        promise.resolve(content);
                        return;
                    }
                    StringBuilder reducedString = new StringBuilder();
                    // If the text runs out before the last line, splitString returns one entry
                    // fewer than there are widths, because the final empty line adds nothing; that
                    // is why the offset lookup is guarded.
                    for (int i = 0; i < listContent.size(); i++) {
                        if (i < listOffset.size()) {
                            String space = listOffset.get(i);
                            reducedString.append(space);
                        }
                        String strContent = listContent.get(i);
                        reducedString.append(strContent);
                    }
                    promise.resolve(reducedString.toString());
                } catch (Exception e) {
                    promise.resolve(content);
                    TLog.e("StringCalculatorModule", e.getMessage());
                }

            }
        });
    }

    /**
     * Returns one chunk per line width, each but the last ending in "\n". Bold text is measured
     * with a bold typeface and a size raised by 0.6.
     */
    private List<String> splitString(String string, List<Object> lineWidthList, float textSize, boolean isBold) {

        List<String> stringListOutput = new ArrayList<>();

        TextView textView = new TextView(getCurrentActivity());
        if (isBold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(textSize + 0.6f);
        } else {
            textView.setTextSize(textSize);
        }

        for (int i = 0; i < lineWidthList.size(); i++) {
            if (!TextUtils.isEmpty(string)) {
                int endIndex = 0;
                // Finds the first prefix length j whose pixel width exceeds the dp line width;
                // endIndex stays 0 if the whole remainder fits.
                for (int j = 0; j <= string.length(); j++) {
                    String str = string.substring(0, j);
                    int width = (int) textView.getPaint().measureText(str);
                    int maxWidth = SizeUtils.dp2px(Float.valueOf(lineWidthList.get(i).toString()));
                    if (width > maxWidth) {
                        endIndex = j;
                        break;
                    }
                }
                int startIndex = 0;
                String tempString = "";
                // With endIndex = 4, three characters fit, so they become this line and the rest
                // continues from index 3. An endIndex of 0 (everything fits) or 1 (one character
                // is already too wide) puts the whole remainder on this line.
                if (endIndex > 1) {
                    startIndex = endIndex - 1;
                    tempString = string.substring(0, startIndex);
                    string = string.substring(startIndex, string.length());
                } else {
                    tempString = string;
                    string = "";
                }
                if (i < lineWidthList.size() - 1) {
                    tempString = tempString + "\n";
                }

                stringListOutput.add(tempString);
            } else {
                // Once the text is used up, the remaining lines become bare line breaks, except
                // the final line, which adds no entry.
                if (i < lineWidthList.size() - 1) {
                    stringListOutput.add("\n");
                }
            }
        }

        // Leftover text means there were too few lines, so the last chunk loses two characters and
        // gains an ellipsis: "abcd" becomes "ab...".
        if (!TextUtils.isEmpty(string)) {
            if (stringListOutput.size() > 0) {
                String lastSubString = stringListOutput.get(stringListOutput.size() - 1);
                stringListOutput.remove(stringListOutput.size() - 1);
                if (!TextUtils.isEmpty(lastSubString) && lastSubString.length() > 2) {
                    lastSubString = lastSubString.substring(0, lastSubString.length() - 2) + "...";
                }
                stringListOutput.add(lastSubString);
            } else {
                stringListOutput.add(string);
            }
        }
        return stringListOutput;
    }

    /**
     * For each offset, returns the longest run of flag strings whose width fits within the offset
     * converted from dp to px. A zero offset, or a flag already wider than the offset, gives "".
     */
    private List<String> calculateOffsetString(String flag, List<Object> offsetList, float textSize) {

        List<String> stringListOutput = new ArrayList<>();

        TextView textView = new TextView(getCurrentActivity());
        textView.setTextSize(textSize);

        for (int i = 0; i < offsetList.size(); i++) {

            int requiredOffset = SizeUtils.dp2px(Float.valueOf(offsetList.get(i).toString()));
            if (requiredOffset == 0) {
                stringListOutput.add("");
            } else {
                // keep the longest run of flags that still fits within the required offset
                String lastOffset = "";
                StringBuilder offsetString = new StringBuilder(flag);
                while (true) {
                    String strOffset = offsetString.toString();
                    // With a 10px flag and a 25px offset, runs of 10px and 20px fit and 30px
                    // exceeds, so two flags are kept.
                    int presentOffset = (int) textView.getPaint().measureText(strOffset);
                    if (presentOffset > requiredOffset) {
                        stringListOutput.add(lastOffset);
                        break;
                    }
                    offsetString.append(flag);
                    lastOffset = strOffset;
                }
            }

        }
        return stringListOutput;
    }
}
