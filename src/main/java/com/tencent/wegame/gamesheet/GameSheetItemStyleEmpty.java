/*
 * A placeholder list item whose data is a game sheet id string. A tap builds a deep link from the
 * app_page_scheme string resource, the react_launcher host and fixed query parameters, appends the
 * id as-is as the parameter value, and starts it with startActivity. onConvert binds nothing.
 */
package com.tencent.wegame.gamesheet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.wegame.personal.R;

public class GameSheetItemStyleEmpty extends BaseItem {
    private String gamesheetId;

    public GameSheetItemStyleEmpty(Context context, Bundle extras, Object data, int containerType, String source) {
        super(context, extras, data, containerType, source);
        gamesheetId = (String) data;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_gamesheet_empty;
    }

    @Override
    public void onClick(Context context, int clickType, int currentPosition) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(context.getString(R.string.app_page_scheme)+"://react_launcher?business_name=wegame_game_search&search_type=1&function_type=2&parameter="+gamesheetId));
        context.startActivity(intent);
    }

    @Override
    protected void onConvert(ViewHolder holder, int containerType, int position, boolean addHeader) {

    }
}
