/*
 * Builds the label editor with five labels, two of which (推荐 and 排行) stay outside the draggable
 * list, drags one label and closes the editor. The test registers itself with the event centre, so
 * the closing post arrives in onChangeGameTabs, which records the label ids in the order they
 * came; tearDown unregisters it and destroys the screen.
 */
package com.tencent.wegame.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.gamelibrary.tab.TabLabelManagerActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The label order editor: recommend and rank stay first, the other labels are dragged into a new
 * order, and closing the editor posts the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabLabelManagerTest {

    private Application app;
    private ActivityController<TabLabelManagerActivity> controller;
    /**
     * Label ids in the order the ChangeGameTabsEvent list held them.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Before
    public void setUp() {
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        // Registered so that onChangeGameTabs receives the post; tearDown unregisters it so that
        // no later test appends here.
        WGEventCenter.getDefault().register(this);
    }

    @After
    public void tearDown() {
        WGEventCenter.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    @TopicSubscribe(topic = "ChangeGameTabsEvent")
    public void onChangeGameTabs(List<GameLibTabLabelInfo> labels) {
        for (GameLibTabLabelInfo label : labels) {
            posted.add(label.getLabel_id());
        }
    }

    @Test
    public void aDraggedLabelIsPostedInItsNewPlace() {
        // Ids in this input order are 1, 100, 2, 101, 3; 100 and 101 are the two fixed labels.
        ArrayList<GameLibTabLabelInfo> labels = new ArrayList<>(Arrays.asList(
                new GameLibTabLabelInfo(1, "PC"), new GameLibTabLabelInfo(100, "推荐"),
                new GameLibTabLabelInfo(2, "主机"), new GameLibTabLabelInfo(101, "排行"), new GameLibTabLabelInfo(3, "手游")));
        Intent intent = new Intent(app, TabLabelManagerActivity.class).putExtra("labelGameLibs", labels);
        controller = Robolectric.buildActivity(TabLabelManagerActivity.class, intent).setup();
        TabLabelManagerActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_rank).getVisibility());
        DragSortListView list = activity.findViewById(R.id.sortlistview);
        // Only the three movable labels are in the list, in input order: 1, 2, 3.
        assertEquals(3, list.getAdapter().getCount());

        // PC dragged to the end
        list.moveItem(0, 2);
        // After moveItem(0, 2) the list reads 2, 3, 1; closing is expected to post the fixed
        // labels first, then the list, giving 100, 101, 2, 3, 1.
        activity.findViewById(R.id.fl_close).performClick();

        assertEquals(Arrays.asList(100, 101, 2, 3, 1), posted);
        // The close button also finishes the editor.
        assertTrue(activity.isFinishing());
    }
}
