/*
 * A FrameLayout holding a RadioGroup of five options that maps between color ids 1 to 5 and the
 * radio ids item1 to item5. setColorId checks the matching button and falls back to item1 for any
 * other id. A change of checked button, including one made by setColorId, reaches the group
 * listener, which passes the color id to ColorSelectedListener if one is set.
 */
package com.tencent.wegame.gamecode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

public class ColorSelectView extends FrameLayout {

    private RadioGroup radioGroup;
    private ColorSelectedListener colorSelectedListener;

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setColorSelectedListener(ColorSelectedListener colorSelectedListener) {
        this.colorSelectedListener = colorSelectedListener;
    }

    /**
     * For example, setColorId(3) checks item3, while 0 or 9 falls to the default and checks item1.
     */
    public void setColorId(int colorId) {
        switch (colorId) {
            case 1:
                radioGroup.check(R.id.item1);
                break;
            case 2:
                radioGroup.check(R.id.item2);
                break;
            case 3:
                radioGroup.check(R.id.item3);
                break;
            case 4:
                radioGroup.check(R.id.item4);
                break;
            case 5:
                radioGroup.check(R.id.item5);
                break;
            default:
                radioGroup.check(R.id.item1);
                break;
        }
    }

    private void init(Context context) {
        // Inflated straight into this view; the layout must provide the container RadioGroup with
        // item1 to item5 inside it.
        LayoutInflater.from(context).inflate(R.layout.view_color_select, this);
        radioGroup = findViewById(R.id.container);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A checked id outside item1 to item5, such as the -1 a RadioGroup reports when
                // cleared, is not passed on.
                if (colorSelectedListener!=null) {
                    if (i == R.id.item1) {
                        colorSelectedListener.onSelected(1);
                    } else if (i == R.id.item2) {
                        colorSelectedListener.onSelected(2);
                    } else if (i == R.id.item3) {
                        colorSelectedListener.onSelected(3);
                    } else if (i == R.id.item4) {
                        colorSelectedListener.onSelected(4);
                    } else if (i == R.id.item5) {
                        colorSelectedListener.onSelected(5);
                    }
                }
            }
        });
    }

    public interface ColorSelectedListener{
        void onSelected(int colorId);
    }

}
