/*
 * Runs CalendarListActivity under Robolectric against a StubServer that each test starts and
 * stops, and compares the cover titles shown in the grid with the titles in the server store's
 * "covers" list. The first test expects the store's titles in the same order, then clicks the
 * first real cover and checks the started activity's data. The second test adds ten covers, loads
 * a second page, then stops the server and reopens the page, expecting only the first ten titles
 * again. coverTitles reads the grid's adapter for both tests.
 */
package com.tencent.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.CalendarDateTitleEntity;
import com.tencent.wegame.story.entity.CoverEntity;
import com.tencent.wegamex.stubserver.StubServer;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The cover calendar (wgxpage://calendar_list): the daily covers of the replacement server, newest
 * first, below the list's header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarListTest {

    /**
     * A new server per test, created in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before LoginApp.start and the report module init run.
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removing this system property after each test keeps one test's value out of the next
        // test in the same JVM.
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void calendarListsTheCovers() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://calendar_list"));
        ActivityController<CalendarListActivity> controller = Robolectric.buildActivity(CalendarListActivity.class, intent).setup();
        CalendarListActivity page = controller.get();

        // Store order matters: List.equals compares position by position, so the grid must show
        // exactly these titles in this order.
        List<String> seeded = new ArrayList<>();
        for (JsonElement cover : server.store().list("covers")) {
            seeded.add(cover.getAsJsonObject().get("title").getAsString());
        }
        LoginApp.await(() -> coverTitles(page).equals(seeded));

        // a click on a cover opens that cover's page, below the grid's header row
        GridViewWithHeaderAndFooter grid = page.findViewById(R.id.gridView);
        ListAdapter covers = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        int index = 0;
        // Month title rows are skipped: the index stops at the first item that is a CoverEntity
        // but not a CalendarDateTitleEntity.
        while (!(covers.getItem(index) instanceof CoverEntity) || covers.getItem(index) instanceof CalendarDateTitleEntity) {
            index++;
        }
        CoverEntity first = (CoverEntity) covers.getItem(index);
        // Each header row fills getNumColumns cells, so the adapter index is shifted by whole
        // rows; with one header row, 3 columns and index 1, the position is 1 * 3 + 1 = 4.
        int position = grid.getHeaderViewCount() * grid.getNumColumns() + index;
        // getChildAt counts only attached children, so the grid position is made relative to the
        // first visible one.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(first.getIntent() + "&source=story_calendar", opened.getDataString());
        controller.pause().stop().destroy();
    }

    @Test
    public void reopenedCalendarShowsTheCachedFirstPage() throws Exception {
        // two pages of covers: the seeded ones and ten more of the month before
        JsonArray covers = server.store().list("covers");
        // Each copy of the first cover gets cover_id 101 to 110, a date one day earlier per copy,
        // and titles "cover 1" to "cover 10".
        for (int i = 1; i <= 10; i++) {
            JsonObject cover = covers.get(0).getAsJsonObject().deepCopy();
            cover.addProperty("cover_id", 100 + i);
            cover.addProperty("date", "2026.11." + (30 - i));
            cover.addProperty("title", "cover " + i);
            covers.add(cover);
        }
        List<String> firstPage = new ArrayList<>();
        // The expected first page is the first ten entries of the store list, whichever covers
        // they are.
        for (int i = 0; i < 10; i++) {
            firstPage.add(covers.get(i).getAsJsonObject().get("title").getAsString());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://calendar_list"));
        ActivityController<CalendarListActivity> controller = Robolectric.buildActivity(CalendarListActivity.class, intent).setup();
        CalendarListActivity page = controller.get();
        LoginApp.await(() -> coverTitles(page).equals(firstPage));
        // The second page is requested directly through the activity's model; "cover 10" is the
        // last title added above.
        page.getGetCalendarListModel().loadData("", false, false);
        LoginApp.await(() -> coverTitles(page).contains("cover 10"));
        controller.pause().stop().destroy();

        // opened again without the server, the list comes from the cache: the first page
        server.stop();
        ActivityController<CalendarListActivity> reopened = Robolectric.buildActivity(CalendarListActivity.class, intent).setup();
        LoginApp.await(() -> coverTitles(reopened.get()).equals(firstPage));
        reopened.pause().stop().destroy();
    }

    /** The covers the grid shows, without the month title rows. */
    private static List<String> coverTitles(CalendarListActivity page) {
        // The grid's adapter may be wrapped for the header row, so the inner adapter is read; a
        // null adapter gives an empty list.
        ListAdapter adapter = ((AbsListView) page.findViewById(R.id.gridView)).getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CoverEntity && !(item instanceof CalendarDateTitleEntity)) {
                titles.add(((CoverEntity) item).getTitle());
            }
        }
        return titles;
    }
}
