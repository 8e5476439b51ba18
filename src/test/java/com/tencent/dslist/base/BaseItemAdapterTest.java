/*
 * Builds rows from raw strings with SimpleItemBuilder and binds them through BaseItemAdapter,
 * checking both the text each row gets and that a passed-in convertView is reused. TextItem writes
 * its data with its 1-based position and the item count, so the row text shows which index and how
 * many items the adapter bound.
 */
package com.tencent.dslist.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tencent.dslist.core.ItemBuilder;
import com.tencent.dslist.core.SimpleItemBuilder;
import com.tencent.wegamex.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseItemAdapterTest {

    /**
     * The row layout is used as a bare TextView, and onConvert casts the convert view to one, so
     * the layout's root must stay a TextView for this item.
     */
    public static class TextItem extends BaseItem<String> {
        public TextItem(Context context, Bundle extras, String rawData, int viewType, String type) {
            super(context, extras, rawData, viewType, type);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.action_sheet_item;
        }

        @Override
        protected void onConvert(ViewHolder viewHolder, int position, int count, boolean fromConvertView) {
            ((TextView) viewHolder.getConvertView()).setText(rawData + " " + (position + 1) + "/" + count);
        }
    }

    @Test
    public void builderMakesItemsAndAdapterBindsThemIntoRecycledRows() {
        Context context = RuntimeEnvironment.getApplication();
        ItemBuilder builder = SimpleItemBuilder.create(TextItem.class);
        // The null among three raw entries yields no item, so the count is 2, and positions and
        // counts below are over the two items "a" and "b".
        List<BaseItem> items = builder.buildItems(context, null, Arrays.asList("a", null, "b"));
        assertEquals(2, items.size());

        BaseItemAdapter adapter = new BaseItemAdapter(context, builder, items);
        FrameLayout parent = new FrameLayout(context);
        TextView row = (TextView) adapter.getView(0, null, parent);
        assertEquals("a 1/2", row.getText().toString());
        // Passing the first row back as convertView must return that same view, rebound to the
        // second item: "b" at position 1 gives "b 2/2".
        TextView recycled = (TextView) adapter.getView(1, row, parent);
        assertSame(row, recycled);
        assertEquals("b 2/2", recycled.getText().toString());
    }
}
