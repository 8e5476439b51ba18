/*
 * Keeps an in-memory, process-wide list of item ids the user has allowed to play without Wi-Fi;
 * one method records an id and the other checks it.
 */
package com.tencent.wegame.module_musicplayer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicIdManager  {

    private List<String> allowPlayItemIdList =  new ArrayList<>();
    private MusicIdManager(){ }

    /**
     * The holder class creates the single instance the first time getInstance is called.
     */
    private static final class Holder {
        private static MusicIdManager instance = new MusicIdManager();
    }

    public static MusicIdManager getInstance()
    {
        return Holder.instance;
    }

    public void setAllowPlayWithoutWifi(String itemId){
        if(TextUtils.isEmpty(itemId)){
            return;
        }
        // Duplicates are skipped, so each id appears once.
        if(!allowPlayItemIdList.contains(itemId)){
            allowPlayItemIdList.add(itemId);
        }
    }

    public boolean  isAllowPlayWithoutWifi(String itemId){
        if(TextUtils.isEmpty(itemId)){  //空时不检测,返回false
            return false;
        }
        return allowPlayItemIdList.contains(itemId);
    }

}
