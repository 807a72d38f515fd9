/*
 * Exercises the news tabs, article view, feedback, rating, help entry and about screen, each built
 * with Robolectric after the @Before step has signed in. The tests act through the views, wait on
 * a named condition for each reply, then check the screen, toasts and the request log the server
 * keeps. open() follows the intent a tap starts into the next real activity, so a chain such as
 * about to feedback runs the same screen and extras the app itself would.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mh.library.bean.UserCarsMessage;
import com.rendania.AppTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.view.SYBViewPager;
import com.rendania.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News, feedback, rating and the about screen (area 6), against the cloud stand-in. */
public class NewsFeedbackTest extends AppTestBase {

    /**
     * Each test starts signed in and with a fresh UserCarsMessage, so car state left in AppContext
     * by another test cannot carry over.
     */
    @Before
    public void session() {
        signIn("driver", "123456", "13800000000");
        AppContext.userCarsMessage = new UserCarsMessage();
    }

    @Test
    public void newsPagesRefreshAndOpenAnArticle() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        SYBViewPager pager = news.findViewById(R.id.myiewpager);
        XListView headlines = (XListView) pager.getChildAt(0);
        // Each tab of the pager is its own XListView and loads its first page of 10 separately.
        // Waiting on both keeps later steps from racing the second tab.
        waitFor("both tabs", () -> rows(headlines) == 10 && rows((XListView) pager.getChildAt(1)) == 10);
        // Position 1 skips the header. The newest item is issue 25, and the issues count down from
        // there.
        assertEquals("车联网服务资讯 第25期", title(headlines, 1));

        // 加载更多，再下拉刷新回到第一页
        View footer = headlines.getAdapter().getView(headlines.getAdapter().getCount() - 1, null, headlines);
        // Tapping the footer hint appends the next page, making 20 rows. Position 11 is then issue
        // 15, ten issues below position 1.
        footer.findViewById(R.id.xlistview_footer_hint).performClick();
        waitFor("second page", () -> rows(headlines) == 20);
        assertEquals("车联网服务资讯 第15期", title(headlines, 11));
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to 400 is a pull-to-refresh, which reloads page one and drops the
        // appended page, so the count returns to 10.
        headlines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        headlines.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        waitFor("first page again", () -> rows(headlines) == 10);

        // Position 2 is the second item, issue 24. The intent it starts is fed to the detail
        // screen, which loads the article into its WebView as data.
        headlines.performItemClick(null, 2, 2);
        Intent opened = shadowOf(news).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        WebView web = detail.findViewById(R.id.web_news_detail_content_show);
        waitFor("article", () -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("车联网服务资讯 第24期"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsNot() {
        CustomerFeedbackActivity about = Robolectric.buildActivity(CustomerFeedbackActivity.class).setup().get();
        FeedBackActivity feedback = (FeedBackActivity) open(about, R.id.feedback);
        // Empty content is refused on the device with a toast, before any request is sent.
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加油耗统计");
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        waitFor("sent", feedback::isFinishing);
        assertEquals(1, requests("advice/addAdvice?"));
        // The last logged request must carry the typed text in its aContent parameter, unencoded.
        assertTrue(server.log.get(server.log.size() - 1).contains("aContent=希望增加油耗统计"));
    }

    @Test
    public void ratingSendsBothScores() {
        CustomerFeedbackActivity about = Robolectric.buildActivity(CustomerFeedbackActivity.class).setup().get();
        GradeActivity grade = (GradeActivity) open(about, R.id.grade);
        ((RatingBar) grade.findViewById(R.id.quality)).setRating(5);
        ((RatingBar) grade.findViewById(R.id.quality_two)).setRating(3);
        grade.findViewById(R.id.grade_btn).performClick();
        waitFor("sent", grade::isFinishing);
        String sent = server.log.get(server.log.size() - 1);
        // The ratings go out as floats, so a rating of 5 appears as pScore=5.0. The request itself
        // is passed as the failure message so a mismatch shows what was sent.
        assertTrue(sent, sent.startsWith("advice/addScore?") && sent.contains("pScore=5.0") && sent.contains("sScore=3.0"));
    }

    @Test
    public void theHelpEntryOpensTheHelpPages() {
        CustomerFeedbackActivity about = Robolectric.buildActivity(CustomerFeedbackActivity.class).setup().get();
        about.findViewById(R.id.helper_page).performClick();
        assertEquals(HelperPageActivity.class, nextStarted(about));
    }

    @Test
    public void aboutShowsTheVersionOrOffersTheUpdate() {
        CustomerFeedbackActivity about = Robolectric.buildActivity(CustomerFeedbackActivity.class).setup().get();
        TextView version = about.findViewById(R.id.ver_update_text);
        version.performClick();
        // With the server on the same version, the label shows the current version and a toast
        // says it is the latest. After appVersion becomes "1.1", the label offers the update and a
        // dialog opens.
        waitFor("same version", () -> "当前版本：1.0".equals(version.getText().toString()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        server.appVersion = "1.1";
        version.performClick();
        waitFor("newer version", () -> "可更新，点击前往！".equals(version.getText().toString()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private long requests(String prefix) {
        // The count is taken while holding the log's own lock, so it reads a consistent list even
        // if requests are still being logged.
        synchronized (server.log) {
            return server.log.stream().filter(l -> l.startsWith(prefix)).count();
        }
    }

    /** taps an entry and starts the screen it opens */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** the news rows of a tab, without its header and footer */
    private static int rows(XListView list) {
        // The main looper is drained first so pending adapter updates are applied. The header and
        // footer are then subtracted, leaving only news rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter a = list.getAdapter();
        return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String title(XListView list, int position) {
        // A fresh row is built for the position and only its title text is read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textview_home_listview_title)).getText().toString();
    }
}
