/*
 * Covers the news list and the feedback flow against the test server's "articles" and "feedbacks"
 * tables. The news test seeds three articles, checks their order and the article screen, then
 * pages past the end. The feedback test starts from an empty list, goes through the form's
 * validation and submit, and hands the form's result back to the list so it reloads. It then opens
 * the new entry's details. Activities started by a click are rebuilt from the recorded intent,
 * since Robolectric only records the start.
 */
package com.velrerel.dronecontrolsys;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.activity.FeedBackActivity;
import com.velrerel.dronecontrolsys.activity.FeedBackDetailsActivity;
import com.velrerel.dronecontrolsys.activity.FeedBackListActivity;
import com.velrerel.dronecontrolsys.activity.FeedBackSuccessActivity;
import com.velrerel.dronecontrolsys.activity.NewListActivity;
import com.velrerel.dronecontrolsys.activity.NewsContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Industry news and feedback. */
public class MessageNewsFeedbackTest extends MsgsTestBase {

    private static View at(RecyclerView list, int position) {
        // Holders exist only after layout, so the list is laid out 2000 px tall to cover the first
        // rows. A position outside the laid-out area has no holder, and the call then throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListOpensAnArticleAndSaysWhenAllIsLoaded() throws Exception {
        login();
        for (int i = 1; i <= 3; i++) {
            JsonObject a = row("ArticleTitle", "无人机新规" + i, "ArticleSummary", "摘要" + i, "ArticleContent", "<p>正文" + i + "</p>",
                    "ArticleSource", "民航局", "ArticleDate", "2026-11-0" + i + "T08:00:00");
            // row() takes only strings, so the numeric id is added separately; the ids run from
            // 101 to 103.
            a.addProperty("ArticleId", 100 + i);
            server.store.table("articles").add(a);
        }
        NewListActivity news = Robolectric.buildActivity(NewListActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) news.findViewById(R.id.rv_new_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() >= 3);
        View first = at(list, 0);
        // Article 3 has the latest date, so it is listed first; its time shows only the date part.
        assertEquals("无人机新规3", text(first, R.id.tv_new_title));
        assertEquals("2026-11-03", text(first, R.id.tv_new_time));

        first.performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
        assertEquals("无人机新规3", text(article, R.id.tv_new_title));
        assertEquals("2026-11-03", text(article, R.id.tv_new_time));

        // the next page after the oldest article is empty
        news.onPullUpToRefresh(null);
        // The toast comes asynchronously, so the test polls for the all-loaded text, and the item
        // count must stay at 3.
        waitUntil(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getItemCount());
    }


    @Test
    public void newFeedbackIsSubmittedAndTheListReloadsWithIt() throws Exception {
        String me = login();
        FeedBackListActivity list = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recyclerviewPaper)).getRefreshableView();
        // An account with no feedback gets a single placeholder row rather than zero rows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("你还没有提及反馈哦", text(at(rows, 0), R.id.tv_now_no_msg));

        tap(list.findViewById(R.id.iv_add));
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), add.getComponent().getClassName());
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, add).setup().get();
        // This first submit has no content and is rejected with the toast checked next.
        tap(form.findViewById(R.id.tv_feedback_commit));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_feedback_content)).setText("航线规划时地图卡顿");
        tap(form.findViewById(R.id.tv_feedback_commit));
        waitUntil(form::isFinishing);
        // The form finishes with result code 12306 and opens the success screen; the list is
        // handed that same code below to trigger its reload.
        assertEquals(12306, shadowOf(form).getResultCode());
        assertEquals(FeedBackSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The newest feedback row on the server carries the logged-in account name.
        assertEquals(me, server.store.table("feedbacks").get(server.store.table("feedbacks").size() - 1).get("AccountName").getAsString());

        shadowOf(list).receiveResult(add, 12306, null);
        // The row count is 1 both before and after the reload, so the wait also needs the status
        // view that the placeholder row lacks.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && at(rows, 0).findViewById(R.id.tv_fdback_type) != null);
        View item = at(rows, 0);
        assertEquals("已提交", text(item, R.id.tv_fdback_type));
        item.performClick();
        FeedBackDetailsActivity details = Robolectric.buildActivity(FeedBackDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("航线规划时地图卡顿", text(details, R.id.tv_fdback_details_content));
        // No reply was seeded, so the reply block is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.ll_reply).getVisibility());
    }
}
