/*
 * Runs the message centre screens under Robolectric against the test server's "messages" table,
 * where rows are seeded per receiver. The first test follows a message from the centre's tabbed
 * fragments into the detail screen and then into the MsgRepository store. The second follows
 * MsgListActivity's edit mode, its bulk mark-as-read and its long-press delete through the
 * AccMessageDao cache. Each test logs in a fresh account first, so the rows it seeds are the only
 * ones addressed to that receiver.
 */
package com.velrerel.dronecontrolsys;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.activity.MsgCenterActivity;
import com.velrerel.dronecontrolsys.activity.MsgDetailActivity;
import com.velrerel.dronecontrolsys.activity.MsgListActivity;
import com.velrerel.dronecontrolsys.adapter.MsgListAdapter;
import com.velrerel.dronecontrolsys.bean.MAccMessage;
import com.velrerel.dronecontrolsys.database.dao.AccMessageDao;
import com.velrerel.dronecontrolsys.greendao.entity.Msg;
import com.velrerel.dronecontrolsys.greendao.repository.MsgRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre, category list with read and delete, the offline message cache. */
public class MessageCentreTest extends MsgsTestBase {

    private void message(String to, String id, String type, String title, String time) {
        // Seeds one message row. The content is "内容" plus the id, and the push department is
        // fixed; the detail screen later shows that department after "by ".
        server.store.table("messages").add(row("MsgAccountId", id, "MsgType", type, "Receiver", to, "MsgTitle", title,
                "MsgContent", "内容" + id, "PushDept", "珠海飞行服务站", "MsgPushTime", time));
    }

    private boolean onServer(String id) {
        // True while the server still holds a message with this id; reading a message is expected
        // to delete it there.
        return server.store.find("messages", "MsgAccountId", id) != null;
    }

    private View dot(MsgCenterActivity centre, int tab) {
        TabLayout tabs = centre.findViewById(R.id.msg_tab_layout);
        // Each tab has a custom view holding its own unread dot, so the dot is looked up per tab
        // index.
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.msg_title_dot_view);
    }

    @Test
    public void centreShowsUnreadDotsAndReadingAMessageKeepsItLocally() throws Exception {
        String me = login();
        message(me, "p1", "1", "空域调整通知", "2026-12-01T09:00:00");
        message(me, "p2", "1", "计划已批复", "2026-12-02T10:30:00");
        // Sent to another receiver, so it must not appear in this account's lists or light tab 0's
        // dot.
        message("someone-else", "s9", "2", "系统维护", "2026-12-02T08:00:00");

        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        List<Fragment> pages = centre.getSupportFragmentManager().getFragments();
        // Fragment index 1 is the personal page; its pull-to-refresh wrapper holds the ListView
        // that carries the adapter.
        final ListView personal = ((PullToRefreshListView) pages.get(1).getView().findViewById(R.id.msg_list_view)).getRefreshableView();
        // Loading is asynchronous, so the test polls until both personal messages are listed and
        // that tab's dot shows.
        waitUntil(() -> personal.getAdapter().getCount() == 2 && dot(centre, 1).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, dot(centre, 0).getVisibility());

        // newest first; tapping a row opens the detail, which marks it read on the server and keeps it here
        View row = personal.getAdapter().getView(0, null, personal);
        // p2 has the later push time, so it sits at row 0, ahead of p1.
        assertEquals("计划已批复", ((TextView) row.findViewById(R.id.msg_title_view)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(centre).getNextStartedActivity();
        MsgDetailActivity screen = Robolectric.buildActivity(MsgDetailActivity.class, detail).setup().get();
        assertEquals("by 珠海飞行服务站", ((TextView) screen.findViewById(R.id.tvArea)).getText().toString());
        // The push time is shown with a space in place of the T separator and without seconds.
        assertEquals("2026-12-02 10:30", ((TextView) screen.findViewById(R.id.tvMsgTime)).getText().toString());
        // Both effects must land: the server row is deleted and the local primary store gains the
        // read copy.
        waitUntil(() -> !onServer("p2") && new MsgRepository(screen).listPrimary(me).size() == 1);
        Msg kept = new MsgRepository(screen).listPrimary(me).get(0);
        assertTrue(kept.isRead());
        assertEquals("p2", kept.getMsgAccountId());
        // Reading a personal message puts nothing in the secondary store.
        assertTrue(new MsgRepository(screen).listSecondary(me).isEmpty());

        // 管理 opens the category list of the current tab (1 = personal)
        ((android.support.v4.view.ViewPager) centre.findViewById(R.id.msg_view_pager)).setCurrentItem(1);
        centre.findViewById(R.id.title_right_view).performClick();
        // The started intent carries the current page index as "switchMsg", the same extra the
        // second test passes to MsgListActivity to pick its category.
        assertEquals(1, shadowOf(centre).getNextStartedActivity().getIntExtra("switchMsg", -1));
    }

    @Test
    public void listMarksReadIntoTheLocalCacheAndDeletes() throws Exception {
        String me = login();
        message(me, "c1", "1", "起飞提醒", "2026-12-03T09:00:00");
        message(me, "c2", "1", "降落提醒", "2026-12-02T09:00:00");
        // c1 has the later time, so it is row 0 once loaded.
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class,
                new Intent().putExtra("switchMsg", 1)).setup().get();
        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recyclerviewmsglist)).getRefreshableView();
        MsgListAdapter adapter = (MsgListAdapter) rows.getAdapter();
        waitUntil(() -> adapter.getMessages() != null && adapter.getMessages().size() == 2);

        tap(list.findViewById(R.id.tvAction));
        assertEquals(View.VISIBLE, list.findViewById(R.id.editDelete).getVisibility());
        // RecyclerView binds holders only during layout, so it is measured and laid out at a fixed
        // size before row 0's holder is looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox).performClick();
        // Only the checked row, c1, is marked read; c2 stays unread and moves to index 0.
        tap(list.findViewById(R.id.tv_read_all_msg));

        // c1 is read: gone from the server, cached with the account, and listed after the unread one
        waitUntil(() -> !onServer("c1") && adapter.getMessages().size() == 2 && adapter.getMessages().get(1).AccountName != null);
        AccMessageDao cache = new AccMessageDao("accmsg.db");
        assertEquals(me, cache.findByAccountId("c1").AccountName);
        assertEquals("c2", adapter.getMessages().get(0).MsgAccountId);

        // a long press deletes the cached row
        list.onItemLongClick(1, "c1");
        // The long press opens a confirm dialog, and nothing is deleted until tvConfirm is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> cache.findByAccountId("c1") == null);
        List<MAccMessage> left = cache.findPageByAccount(me, 1, 10);
        // Page 1 of 10 rows for this account is empty, so the delete left no cached row for the
        // account, not just none under that id.
        assertTrue(left.isEmpty());
        assertNull(server.store.find("messages", "MsgAccountId", "c1"));
    }
}
