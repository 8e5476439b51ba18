/*
 * Converts between the ContentIMPL items used by the contents page and the per-type records
 * exchanged with the server, and starts the two list requests. Main items become
 * MainContentTabInfo with a String id. Game library items become GameLibContentTabInfo or
 * GameLibTabLabelInfo with an int id. Each converter returns a new list, which is empty on null or
 * empty input.
 */
package com.tencent.wegame.story.contents;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.story.contents.proto.GameLibTabListResult;
import com.tencent.wegame.story.contents.proto.GetGameLibContentsListProtocol;
import com.tencent.wegame.story.contents.proto.GetMainContentsListProtocol;
import com.tencent.wegame.story.contents.proto.MainTabListResult;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter {

    public static List<MainContentTabInfo> toMainList(List<ContentIMPL> list){
        List<MainContentTabInfo> list1 = new ArrayList<>();
        if(list != null && list.size() > 0){
            for(ContentIMPL info : list){
                // The id must be a String here or the cast throws ClassCastException; isNew is
                // sent as 1 or 0.
                list1.add(new MainContentTabInfo((String)info.getId(),info.getOrder(),info.isNew()?1:0));
            }
        }
        return list1;
    }

    public static List<GameLibContentTabInfo> toGameLibList(List<ContentIMPL> list){
        List<GameLibContentTabInfo> list1 = new ArrayList<>();
        if(list != null && list.size() > 0){
            for(ContentIMPL info : list){
                // The id must be an Integer here; any other id type throws.
                list1.add(new GameLibContentTabInfo((int)info.getId(),info.getOrder(),info.getName(),info.getImage()));
            }
        }
        return list1;
    }

    public static List<GameLibTabLabelInfo> toGameLibTabLabelList(List<ContentIMPL> list){
        List<GameLibTabLabelInfo> list1 = new ArrayList<>();
        if(list != null && list.size() > 0){
            for(ContentIMPL info : list){
                list1.add(new GameLibTabLabelInfo((int)info.getId(),info.getName()));
            }
        }
        return list1;
    }

    /**
     * Only my_label_list is read; a null result or a null list gives an empty list.
     */
    public static List<GameLibTabLabelInfo> toGameLibList(GameLibTabListResult result){
        List<GameLibTabLabelInfo> list = new ArrayList<>();
        if(result != null && result.my_label_list != null && result.my_label_list.size() > 0){
            for(GameLibContentInfo info : result.my_label_list){
                list.add(new GameLibTabLabelInfo((int)info.getId(),info.getName()));
            }
        }
        return list;
    }

    public static void getMailData(ProtocolCallback<MainTabListResult> callback) {
        GetMainContentsListProtocol getContentTabsProtocol = new GetMainContentsListProtocol(true);

        SessionServiceProtocol service = WGServiceManager.findService(SessionServiceProtocol.class);
        String id = service.userId();

        // The device id replaces the user id when that id is empty or the user is not logged in,
        // so a signed-out user still gets a list.
        if (TextUtils.isEmpty(id) || !service.isUserLoggedIn()) {
            id = DeviceUtils.getDeviceId(Utils.getApp());
        }

        getContentTabsProtocol.postReq(new GetMainContentsListProtocol.Params(id, 1), callback);
    }

    public static void getGameLibData(int fromServer, ProtocolCallback<GameLibTabListResult> callback) {
        GetGameLibContentsListProtocol getContentTabsProtocol = new GetGameLibContentsListProtocol(true);
        SessionServiceProtocol service = WGServiceManager.findService(SessionServiceProtocol.class);
        String id = service.userId();

        if (TextUtils.isEmpty(id) || !service.isUserLoggedIn()) {
            id = DeviceUtils.getDeviceId(Utils.getApp());
        }

        // The first argument falls back to the device id as in getMailData, and the device id is
        // also sent on its own; fromServer is passed through.
        getContentTabsProtocol.postReq(new GetGameLibContentsListProtocol.Params(id, DeviceUtils.getDeviceId(Utils.getApp()),service.userAccountType(),fromServer), callback);
    }
}
