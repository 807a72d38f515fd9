/*
 * Drives the collision-alert contact screens and the alert history screen under Robolectric
 * against the server and car inherited from TimingTestBase, and checks both what the views show
 * and what the server stored or was asked. Each test builds an activity and then polls with
 * waitFor until the asynchronous answer reaches the views. Helpers read the XListView's wrapped
 * adapter so that header rows are not counted, and they pick filter items through the tab panels'
 * own item-click path. Contacts are added by delivering the add screen's result back to the list
 * screen, the way an activity started for a result would return.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.mh.library.bean.UserCarsMessage;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.TimingPaths;

/** Collision-alert contacts and the alert history (area 5, jobs 2 and 3). */
public class ContactsAlertsTest extends TimingTestBase {

    /**
     * Both values are milliseconds (DAY is 86,400,000), so alert times below are offsets back from
     * System.currentTimeMillis().
     */
    static final long HOUR = 3600000L, DAY = 24 * HOUR;

    // ---- jobs ------------------------------------------------------------------------------------

    @Test
    public void ownerAddsAtMostTwoContactsAndDeletesOne() {
        CollisionAlertContactListActivity a = Robolectric.buildActivity(CollisionAlertContactListActivity.class).setup().get();
        // Waiting for exactly one contact query keeps the initial load from racing with the
        // additions that follow.
        waitFor("contacts loaded", () -> requests("vehicles/queryRescueTelephone") == 1);
        addContact(a, "张三", "13900000001");
        addContact(a, "李四", "13900000002");
        RecyclerView rv = a.findViewById(R.id.recy_collision_contact);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Checks the server's stored contacts as well as the adapter, so the UI and the backend
        // agree on two.
        assertEquals(2, TimingPaths.contacts(car).size());

        click(a.findViewById(R.id.iv_title_right)); // 第三个在列表页就被拒绝
        // No add screen is started for a third contact. The refusal comes as a dialog on the list
        // screen itself.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("只能添加两个联系人", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // The RecyclerView has no size until it is measured and laid out, and
        // findViewHolderForAdapterPosition gives no holder for unbound rows. A 480x800 box is
        // enough to bind the rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        click(rv.findViewHolderForAdapterPosition(0).itemView);
        View menu = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        // Child 0 of the popup's button parent is the entry that leads to the delete confirmation.
        // Its positive button then sends the request.
        click(((ViewGroup) menu.findViewById(R.id.ll_popup_btn_parent)).getChildAt(0));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("deleted", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, TimingPaths.contacts(car).size());
        // Row 0 was the first-added contact, so after the delete only the second phone number
        // remains.
        assertEquals("13900000002", TimingPaths.contacts(car).get(0).get("phoneNumber").getAsString());
    }

    @Test
    public void alertHistoryShowsTheCarsAlertsAndFiltersByTypeCarAndDays() {
        long now = System.currentTimeMillis();
        // The chosen car gets alerts that are 0.5 h, 2 d, 5 d and 20 d old. The other car's
        // one-day-old alert must stay hidden until that car is picked.
        TimingPaths.alert(server, car, "47", "2", now - HOUR / 2); // 最近一小时的也列出
        TimingPaths.alert(server, car, "0", "1", now - 2 * DAY);
        TimingPaths.alert(server, car, "50", "1", now - 5 * DAY);
        TimingPaths.alert(server, car, "23", "11.2", now - 20 * DAY);
        CloudServer.Car other = server.addCar("owner", "粤B67890", "HW0006");
        TimingPaths.alert(server, other, "30", "1", now - DAY);
        // Appending the second car to AppContext.userCarsList makes it the last item of the car
        // filter tab used at the end of the test.
        AppContext.userCarsList.add(car(other));

        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        XListView list = a.findViewById(R.id.list_2_2);
        waitFor("alerts", () -> count(list) == 4);
        // Rows start at 1 because row 0 is the pull header. The order is newest first: the
        // half-hour-old alert is row 1, and the 20-day-old low-voltage alert (value 11.2) is row
        // 4.
        assertEquals("车辆碰撞：严重碰撞", text(row(list, 1), R.id.alert_type_tv));
        assertEquals("尾箱开启", text(row(list, 2), R.id.alert_type_tv));
        assertEquals("震动报警", text(row(list, 3), R.id.alert_type_tv)); // 名称来自告警类型列表
        assertEquals("低电压提醒，电压：11.2", text(row(list, 4), R.id.alert_type_tv));
        assertEquals("粤B12345", text(row(list, 1), R.id.car_id));

        // Tab 0 is the type filter. Item 6 leaves only the one collision alert.
        select(a, 0, 6); // 碰撞
        waitFor("by type", () -> count(list) == 1);
        select(a, 0, 0);
        waitFor("all types", () -> count(list) == 4); // 两个查询同时在途时，回答的先后不定
        // Tab 2 filters by days. Only the 0.5 h and 2 d alerts fall inside three days, which gives
        // a count of 2.
        select(a, 2, 2); // 近三天
        waitFor("by days", () -> count(list) == 2);
        // Tab 1 is the car filter, and its last item is the car appended above. The three-day
        // filter is still active, so only that car's one-day-old alert shows.
        select(a, 1, AppContext.userCarsList.size() - 1);
        waitFor("other car", () -> "上锁".equals(text(row(list, 1), R.id.alert_type_tv)));
        assertEquals(1, count(list));
        assertEquals("粤B67890", text(row(list, 1), R.id.car_id));
    }

    @Test
    public void alertHistoryLoadsMoreAndRefreshesByPulling() {
        long now = System.currentTimeMillis();
        // Creates 45 alerts spaced an hour apart starting 9 h back. Only the newest (i == 0) has
        // type 47. The first page holds 40 of them and the footer loads the other 5.
        for (int i = 0; i < 45; i++) {
            TimingPaths.alert(server, car, i == 0 ? "47" : "30", "1", now - (i + 9) * HOUR);
        }
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        XListView list = a.findViewById(R.id.list_2_2);
        waitFor("first page", () -> count(list) == 40);
        click(a.findViewById(R.id.xlistview_footer_hint));
        waitFor("second page", () -> count(list) == 45);

        // This alert is one minute newer than the newest one, so after the refresh it heads row 1.
        TimingPaths.alert(server, car, "0", "0", now - 9 * HOUR + 60000);
        pull(list);
        waitFor("refreshed", () -> "尾箱关闭".equals(text(row(list, 1), R.id.alert_type_tv)));
        // A pull refresh reloads from page one, so the list drops back to 40 rows instead of 46.
        assertEquals(40, count(list));

        click(a.findViewById(R.id.xlistview_footer_hint));
        waitFor("second page again", () -> count(list) == 46);
        // Item 6 again matches only the single type-47 alert, even though two pages were loaded.
        select(a, 0, 6); // 换筛选从第一页查起
        waitFor("by type", () -> count(list) == 1);
    }

    // ---- rules -----------------------------------------------------------------------------------

    @Test
    public void contactNeedsANameAndAValidPhone() {
        CollisionAlertContactAddActivity add = Robolectric.buildActivity(CollisionAlertContactAddActivity.class).setup().get();
        click(add.findViewById(R.id.btn_add));
        // The name is checked before the phone, so an empty form reports the missing name first.
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_alert_contact_name)).setText("王五");
        ((EditText) add.findViewById(R.id.edit_alert_contact_phone)).setText("1390000");
        click(add.findViewById(R.id.btn_add));
        // A seven-digit number fails the phone check. The screen stays open and no setting request
        // is sent.
        assertEquals("请输入正确的联系人电话", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, requests("vehicles/rescueTelephoneSetting"));
    }

    @Test
    public void anEmptyAlertTypeListStillListsTheAlerts() {
        // The alert-type list answers with an empty body, yet the row for type 30 still shows its
        // name.
        server.route("vehicle/alerts/filterAlertsTypes", c -> "");
        TimingPaths.alert(server, car, "30", "1", System.currentTimeMillis() - HOUR);
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        XListView list = a.findViewById(R.id.list_2_2);
        waitFor("alerts", () -> count(list) == 1);
        assertEquals("上锁", text(row(list, 1), R.id.alert_type_tv));
    }

    @Test
    public void noAlertsForTheCarEmptiesTheList() {
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Waiting for the empty-history toast, not for a zero count, keeps the test from passing
        // on the empty list that exists before the server answers.
        waitFor("answer", () -> "暂无历史数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(a.findViewById(R.id.list_2_2)));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void addContact(CollisionAlertContactListActivity a, String name, String phone) {
        // The title-bar right button starts the add screen for a result.
        click(a.findViewById(R.id.iv_title_right));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Robolectric records the start in both queues. Draining the plain queue here means the
        // later getNextStartedActivity check sees only new starts.
        shadowOf(a).getNextStartedActivity();
        // The add screen is built from the same intent the list sent, so it gets whatever extras
        // the list put into it.
        CollisionAlertContactAddActivity add = Robolectric.buildActivity(CollisionAlertContactAddActivity.class, asked.intent).setup().get();
        ((EditText) add.findViewById(R.id.edit_alert_contact_name)).setText(name);
        ((EditText) add.findViewById(R.id.edit_alert_contact_phone)).setText(phone);
        click(add.findViewById(R.id.btn_add));
        waitFor("contact added", add::isFinishing);
        // Hands the add screen's result code and intent to the list screen as its activity result
        // for the original request.
        shadowOf(a).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    private static UserCarsMessage car(CloudServer.Car car) {
        // Parses the server car's info JSON into a UserCarsMessage so the car can join
        // AppContext.userCarsList.
        return new com.google.gson.Gson().fromJson(car.info, UserCarsMessage.class);
    }

    /** rows of data in an XListView (its first row is the pull header) */
    private static int count(ListView list) {
        // The cast relies on the XListView wrapping its adapter for the header. The wrapped
        // adapter counts data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** picks item i of a filter tab's panel */
    private static void select(InfoActivity a, int tab, int item) {
        // Child 1 of the expand-tab view holds one ListView per tab, in tab order.
        ViewGroup panels = (ViewGroup) ((ViewGroup) a.findViewById(R.id.expandtab_view)).getChildAt(1);
        ListView panel = (ListView) panels.getChildAt(tab);
        // A null view with the id equal to the position fires the panel's item listener as a tap
        // would.
        panel.performItemClick(null, item, item);
    }
}
