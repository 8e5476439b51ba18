/*
 * Offers five radio options mapped to color ids 1 to 5 and reports the chosen id to a
 * ColorSelectedListener. The layout is inflated into the view itself, and a single RadioGroup
 * listener turns checked button ids back into color ids. setColorId selects a button by id, so one
 * mapping is used in each direction.
 */
package com.tencent.wegame.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

public class ColorSelectView extends FrameLayout {

    private RadioGroup radioGroup;
    private ColorSelectedListener listener;

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setColorSelectedListener(ColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the radio button for a color id; when this changes the checked button, the group
     * listener also reports the id.
     */
    public void setColorId(int colorId) {
        switch(colorId) {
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
            // Any id outside 1 to 5, such as 0 or 6, selects the first option.
            default:
                radioGroup.check(R.id.item1);
                break;
        }
        
    }


    private void initView(Context context) {
        // The layout is inflated with this view as its parent, so its children become direct
        // content of the FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_color_select, this);
        radioGroup = (RadioGroup) findViewById(R.id.container);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // No listener set means changes are not reported; a checked id that matches none
                // of the five items, such as -1 when the group is cleared, also sends no callback.
                if (listener != null) {
                    if (checkedId == R.id.item1) {
                        listener.onColorSelected(1);
                    } else if (checkedId == R.id.item2) {
                        listener.onColorSelected(2);
                    } else if (checkedId == R.id.item3) {
                        listener.onColorSelected(3);
                    } else if (checkedId == R.id.item4) {
                        listener.onColorSelected(4);
                    } else if (checkedId == R.id.item5) {
                        listener.onColorSelected(5);
                    }
                }
            }
        });
    }

    public interface ColorSelectedListener {
        void onColorSelected(int key);
    }

}
