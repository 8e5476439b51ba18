/*
 * Renders list entries of the GameData topic type by loading a web page into the item's content
 * view. suitTest selects this style by comparing string forms of the topic type.
 * createItemViewHolder inflates the layout once per holder. updateItemView takes the web URL of
 * the first sub-topic and passes it, in a Bundle, to the web proxy service that the service
 * manager finds.
 */
package com.tencent.wegame.gamelibrary.style;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.bean.NewGameData;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.protocol.TopicType;
import com.tencent.wegame.listadapter.BaseViewHolder;
import com.tencent.wegame.listadapter.ListItemStyle;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol;

import java.util.List;

public class GameDataStyle extends ListItemStyle<TopicList, GameDataStyle.ViewHolder> {


    private ViewHolder viewHolder;

    @Override
    public boolean suitTest(TopicList info) {
        TopicType topicType = TopicType.GameData;
        String typeString = topicType.getJsonTopicType();
        // The topic type is converted with String.valueOf so it can be compared with the JSON type
        // string; a type of 5 matches only if that string is exactly "5".
        String type = String.valueOf(info.getTopicType());
        return typeString.equals(type);
    }

    @Override
    public ViewHolder createItemViewHolder(Context context, int viewType, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.game_data_style, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.setContentView(contentView);
        return viewHolder;
    }

    @Override
    public void updateItemView(Context context, int hostSubPosition, int outSubPosition, TopicList topicList, ViewHolder holder) {
        List<TopicGameListInfo> subTopicList = topicList.getSubTopicList();
        // When the sub-topic list is null or empty, nothing is loaded and the holder's view stays
        // as it was.
        if (ObjectUtils.isEmpty(subTopicList))
            return;
        // Only the first sub-topic is used, and it has to be a NewGameData; any other
        // TopicGameListInfo subtype throws ClassCastException here.
        NewGameData newGameData = (NewGameData) subTopicList.get(0);

        Bundle bundle = new Bundle();
        // The URL goes under the key web_url, and the service renders the page into this holder's
        // content view.
        bundle.putString("web_url", newGameData.getWebUrl());
        WGServiceManager.findService(WebProxyObserverServiceProtocol.class).loadWebPage(context,bundle, holder.getContentView());

    }

    public void updateGameInfoSubscribed(String gameId) {

    }


    public static class ViewHolder extends BaseViewHolder {
    }

}
