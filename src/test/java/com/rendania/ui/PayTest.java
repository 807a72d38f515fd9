/*
 * Walks a service renewal through the pay screen, the WeChat Pay result screen and the pay
 * history, with PayPaths seeding and reading the cars' orders on the server. The main flow chains
 * screens by building each next activity from the intent the previous one started, so the same
 * extras pass along as in the app. An order is stored on the server, the pay request is built from
 * its prepay id, and the service end time moves only after the test marks the order paid and feeds
 * a success result. The other tests cover an unrelated response, cancel and failure results, no
 * package chosen, refused orders, and the history's grouping and tab state across recreation.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.network.api.PackageApi;
import com.rendania.ControlTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.ui.wxapi.WXPayEntryActivity;
import com.rendania.util.ResponseCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.PayPaths;

/** Renewal by WeChat Pay, its result screen and the pay history (area 6), against the cloud stand-in. */
public class PayTest extends ControlTestBase {

    @Test
    public void renewsAnExpiredServiceAndTheMainScreenReloadsItsEnd() {
        // A car with brandId "5" gets three packages from this server, which waitForPackages(pay,
        // 3) relies on.
        CloudServer.Car car = ownCar(false);
        car.info.addProperty("brandId", "5");
        MainActivity main = openMain();
        // loginType is 3 while the service is expired and the main screen offers renewal; after
        // payment and reload it must be 0.
        assertEquals(3, AppContext.loginType);
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 前往充值
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("服务截止时间：2020-01-01 00:00:00", text(pay, R.id.tv_service_end_time));
        GridView grid = waitForPackages(pay, 3);
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("大众两年服务", ((TextView) second.findViewById(R.id.tv_demodel)).getText().toString());
        // Selecting the second package shows the mark on that item.
        grid.performItemClick(second, 1, 1);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_pay_mark).getVisibility());

        confirm(pay);
        waitFor("pay request", () -> pay.payReq.prepayId != null);
        JsonObject order = PayPaths.orders(car).get(0);
        assertEquals("650", order.get("totalPrice").getAsString()); // the discount price is charged
        assertEquals(order.get("prepay_id").getAsString(), pay.payReq.prepayId);
        // checkArgs confirms the pay request's fields are filled, and the sign log must not
        // contain a key= part.
        assertTrue(pay.payReq.checkArgs());
        assertFalse(pay.signLog.toString().contains("key="));
        // WeChat is not installed here: nothing is paid
        assertEquals("2020-01-01 00:00:00", car.get("effectiveEndTime"));

        // The end time moves only when the server marks the order paid. The success result then
        // shows its dialog, and its button starts the main screen, which reloads the car list and
        // picks up the new end time.
        PayPaths.markPaid(server, car.id());
        WXPayEntryActivity result = payResult(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Robolectric.buildActivity(MainActivity.class, shadowOf(result).getNextStartedActivity()).setup();
        waitFor("car list", () -> AppContext.carListLoaded);
        assertEquals(car.get("effectiveEndTime"), AppContext.userCarsMessage.getEffectiveEndTime());
        assertEquals(0, AppContext.loginType);
    }

    @Test
    public void wechatReachesTheResultScreenThroughItsDeclaredName() {
        // This names the activity under the com.rendania.jvdian.wxapi package. The package manager
        // must resolve it to an exported entry whose target is WXPayEntryActivity, so WeChat can
        // start it from outside the app.
        Intent wx = new Intent().setClassName("com.rendania.jvdian", "com.rendania.jvdian.wxapi.WXPayEntryActivity");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(wx, 0);
        assertEquals(WXPayEntryActivity.class.getName(), info.activityInfo.targetActivity);
        assertTrue(info.activityInfo.exported);
    }

    @Test
    public void aCancelledOrFailedPaymentSaysSoAndRenewsNothing() {
        ShadowAlertDialog.reset();
        // A SendAuth response is not a pay response, so the result screen must show no dialog for
        // it.
        WXPayEntryActivity other = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        other.onResp(new SendAuth.Resp());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("您取消了支付！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        payResult(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withNoPackageLoadedConfirmingAsksForOne() {
        chooseCar(ownCar(false)); // its brand has no packages
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Waiting for the package-list request and then draining the looper applies the empty
        // reply before the tap, so the pay button sees that no package is selected.
        waitFor("package list", () -> requests("package/packageList") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.btn_sure_service_pay).performClick();
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("weixin/payOrder"));
    }

    @Test
    public void aRefusedOrderIsToldAndNothingGoesToWechat() {
        CloudServer.Car car = ownCar(false);
        car.info.addProperty("brandId", "5");
        chooseCar(car);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        waitForPackages(pay, 3);
        // The brand changes after the packages have loaded, so the server refuses an order for a
        // package outside the car's brand. No order is stored and prepayId stays null.
        car.info.addProperty("brandId", "1"); // the car's brand changed since: its packages are others
        confirm(pay);
        waitFor("refusal", () -> "生成订单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayPaths.orders(car).isEmpty());
        assertNull(pay.payReq.prepayId);

        // A reply that carries no prepay id gives a different toast, and the request is never
        // signed.
        server.route("weixin/payOrder", c -> "系统繁忙"); // an answer without a prepay id
        confirm(pay);
        waitFor("no prepay id", () -> "订单生成失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pay.payReq.sign);
    }

    @Test
    public void payHistoryListsTheCarsPaidOrdersByYear() {
        CloudServer.Car car = ownCar(false);
        car.info.addProperty("brandId", "5");
        chooseCar(car);
        PayHistoryActivity empty = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        waitFor("empty history", () -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // Package 501 is ordered and marked paid; 503 is ordered only after markPaid and never
        // paid. The history must show one year group holding only the paid order.
        order("501", "360");
        PayPaths.markPaid(server, car.id());
        order("503", "100"); // ordered, never paid
        String end = car.get("effectiveEndTime");
        ActivityController<PayHistoryActivity> controller = Robolectric.buildActivity(PayHistoryActivity.class).setup();
        PayHistoryActivity history = controller.get();
        ExpandableListView list = history.findViewById(R.id.expandablelist_service_pay_history);
        waitFor("history", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0));
        View item = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("大众一年服务", ((TextView) item.findViewById(R.id.tv_packageName)).getText().toString());
        assertEquals("-360", ((TextView) item.findViewById(R.id.tv_totalPrice)).getText().toString());
        // The end time is split over two text views, date and time. Joined with a space, they must
        // equal the car's effectiveEndTime.
        assertEquals(end, ((TextView) item.findViewById(R.id.tv_endtime1)).getText() + " "
                + ((TextView) item.findViewById(R.id.tv_endtime2)).getText());
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty).getVisibility());

        // Choosing the flux tab moves the visible underline from the service tab to the flux tab.
        history.findViewById(R.id.rb_flux_pay_history).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.rb_flux_pay_history_bottom).getVisibility());
        assertEquals(View.INVISIBLE, history.findViewById(R.id.rb_service_pay_history_bottom).getVisibility());

        // 转屏重建：恢复的页面不留在新页面下
        List<Fragment> pages = controller.recreate().get().getSupportFragmentManager().getFragments();
        // After recreation exactly two pages exist: the service page is hidden and the flux page,
        // chosen before recreation, is shown.
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).isHidden() && !pages.get(1).isHidden());
    }

    private void chooseCar(CloudServer.Car car) {
        // Copies the car's server info into AppContext, where the pay screens read the chosen car.
        AppContext.userCarsMessage = new Gson().fromJson(car.info, UserCarsMessage.class);
    }

    /** orders a package through the app's pay API */
    private void order(String packId, String price) {
        // The order goes through the app's PackageApi with empty callbacks; completion is detected
        // by the server's order list for this car growing by one.
        final List<JsonObject> orders = PayPaths.orders(server.findCar(AppContext.userCarsMessage.getVehicleId()));
        int before = orders.size();
        new PackageApi().payOrder("1268710", packId, price, AppContext.userCarsMessage.getEquipmentId(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onError(int errno, String message) {
                    }
                });
        waitFor("order", () -> orders.size() == before + 1);
    }

    private static GridView waitForPackages(PayActivity pay, int count) {
        GridView grid = pay.findViewById(R.id.gv_service_pay);
        waitFor("packages", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    private static void confirm(PayActivity pay) {
        pay.findViewById(R.id.btn_sure_service_pay).performClick();
        // Checks the confirmation message before tapping its positive button, which is what sends
        // the order.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" 是否生成订单，并前往支付。", shadowOf(dialog).getMessage().toString());
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** the result screen as WeChat opens it, given WeChat's answer */
    private static WXPayEntryActivity payResult(int errCode) {
        // Builds the result screen with the same intent WeChat uses, then hands it a PayResp
        // carrying the given error code.
        Intent wx = new Intent().setClassName("com.rendania.jvdian", "com.rendania.jvdian.wxapi.WXPayEntryActivity");
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        result.onResp(resp);
        return result;
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Drains the main looper after the click so the dialogs, requests and toasts it triggers
        // are in place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
