/*
 * Tests the car management screens by driving the app's activities against the CloudServer in the
 * server field. The outcome of each job is checked both in the server's records and in the
 * AppContext statics. Before each test, the owner signs in and the static car list, the current
 * car and the edit flag are reset, because these statics are shared across tests. Cars are seeded
 * on the server with one fixed catalogue entry. The list screen is loaded by a pull and rows are
 * laid out before they are read. Popup menu items are found by their text in any window, and
 * picker screens are run for a result that is then handed back to the form. Server calls finish
 * off the main thread, so their effects are awaited with waitFor.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mh.library.bean.UserCarsMessage;
import com.rendania.AppTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.cloud.CloudServer;

/** Car management jobs (area 3), through the app's own screens against the cloud stand-in. */
public class CarManagementTest extends AppTestBase {

    /**
     * Two 15-digit device numbers; this length is accepted from a scan, while a 5-digit scan is
     * refused further down.
     */
    static final String IMEI = "860000000000017", IMEI2 = "860000000000025";

    /**
     * The signed-in owner. Its chosenVehicle holds the id of the car the server treats as current.
     */
    CloudServer.User alice;

    @Before
    public void signInOwner() {
        alice = signIn("alice", "secret1", "13800000001");
        // The statics are emptied, and the current car starts with no vehicle id. carListLoaded
        // starts true, so its drop to false after a choice, and its return to true after the main
        // screen's reload, can be observed.
        AppContext.userCarsList.clear();
        AppContext.userCarsMessage = new UserCarsMessage();
        AppContext.carListLoaded = true;
        // A static flag, reset so an edit begun in another test does not put CarManageUI in edit
        // mode.
        CarManageUI.isEditingCar = false;
    }

    // ---- jobs ------------------------------------------------------------------------------------

    @Test
    public void carListShowsTheCarsAndPullReloadsIt() {
        car("alice", "京A12345", IMEI);
        car("alice", "京B54321", "");
        CarManageUI ui = Robolectric.buildActivity(CarManageUI.class).setup().get();
        RecyclerView list = ui.findViewById(R.id.rcv_car_list);
        // AppContext's list is empty when the screen opens, so only the footer row counts until a
        // pull loads the cars.
        assertEquals(1, list.getAdapter().getItemCount()); // only the add-car footer

        pull(ui);
        // Positions are looked up after the pull, because rows follow the order of
        // AppContext.userCarsList.
        View first = row(list, at("京A12345")), second = row(list, at("京B54321"));
        assertEquals("京A12345", text(first, R.id.car_license_plate));
        assertEquals("大众", text(first, R.id.brand_name));
        assertEquals("朗逸", text(first, R.id.style_name));
        assertEquals("服务截止时间：2020-01-01", text(first, R.id.end_time));
        // The selected marker and the cyan owner and device labels show on the first car. The
        // second car has no IMEI, so its device label is opaque red (ARGB 0xFFFF0000) and it has
        // no marker.
        assertEquals(View.VISIBLE, first.findViewById(R.id.list_image_selected).getVisibility());
        int cyan = ui.getResources().getColor(R.color.cyan);
        assertEquals(cyan, ((TextView) first.findViewById(R.id.car_owner)).getCurrentTextColor());
        assertEquals(cyan, ((TextView) first.findViewById(R.id.car_equipment)).getCurrentTextColor());
        assertEquals(0xFFFF0000, ((TextView) second.findViewById(R.id.car_equipment)).getCurrentTextColor());
        assertEquals(View.GONE, second.findViewById(R.id.list_image_selected).getVisibility());
    }

    @Test
    public void choosingACarMakesItCurrentAndTheMainScreenReloadsIt() {
        car("alice", "京A12345", IMEI);
        String second = car("alice", "京B54321", IMEI2).id();
        CarManageUI ui = loadedCarList();

        click(row(ui.findViewById(R.id.rcv_car_list), at("京B54321")));
        // The chose item sits in the bottom popup menu, so it is found by its text in any window.
        clickWindowText(ui.getString(com.mh.library.R.string.chose));
        waitFor("the car chosen", () -> second.equals(AppContext.userCarsMessage.getVehicleId()));
        assertEquals(second, alice.chosenVehicle);
        // Choosing a car clears the loaded flag, so the next main screen reloads the list; the
        // following lines check that reload.
        assertFalse(AppContext.carListLoaded);

        // Building the main screen starts the reload. The choose flags then come from the server's
        // answer.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the main screen's reload", () -> AppContext.carListLoaded);
        assertEquals(second, AppContext.userCarsMessage.getVehicleId());
        assertEquals("1", AppContext.userCarsList.get(at("京B54321")).getChoseFlag());
        assertEquals("0", AppContext.userCarsList.get(at("京A12345")).getChoseFlag());
    }

    @Test
    public void deletingTheCurrentCarRemovesItAndChoosesAnother() {
        String first = car("alice", "京A12345", IMEI).id();
        String second = car("alice", "京B54321", IMEI2).id();
        CarManageUI ui = loadedCarList();

        click(row(ui.findViewById(R.id.rcv_car_list), at("京A12345")));
        clickWindowText(ui.getString(com.mh.library.R.string.delete));
        // Confirms the delete in the dialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting the current car makes the other car current, both on the server and in
        // AppContext.
        waitFor("the other car chosen", () -> second.equals(AppContext.userCarsMessage.getVehicleId()));
        assertEquals(second, alice.chosenVehicle);
        assertNull(server.findCar(first));
        assertEquals(1, AppContext.userCarsList.size());
    }

    @Test
    public void ownerQrCodeHoldsTheCodedCarId() throws Exception {
        // Car ids are numeric strings here; one is parsed so it can be XORed with 0x4e1d9c7.
        int id = Integer.parseInt(car("alice", "京A12345", IMEI).id());
        CarManageUI ui = loadedCarList();

        click(row(ui.findViewById(R.id.rcv_car_list), 0));
        clickWindowText(ui.getString(com.mh.library.R.string.owner_authorization));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView idText = dialog.findViewById(R.id.tv_vehicle_id);
        // The dialog shows the id XORed with 0x4e1d9c7, not the raw id. The same value is in the
        // QR code's JSON, and it is what the second-user test feeds back as a scan.
        assertEquals(ui.getString(com.mh.library.R.string.car_vehicle_id) + (id ^ 0x4e1d9c7), idText.getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // Reads every pixel as an ARGB int, with the row stride equal to the width, which is the
        // format RGBLuminanceSource takes.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes the bitmap back to text, so the test checks the code's content and not
        // only that an image is shown.
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals("{\"vehicleId\":" + (id ^ 0x4e1d9c7) + "}", decoded);
    }

    @Test
    public void transferMovesTheCarToTheReceivingPhone() {
        CloudServer.Car car = car("alice", "京A12345", IMEI);
        // The receiving user must exist on the server for the transfer to find that phone.
        server.addUser("bob", "secret2", "13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferCarActivity.class)
                .putExtra("vehicle_id", car.id()).putExtra("licensePlate", "京A12345");
        TransferCarActivity ui = Robolectric.buildActivity(TransferCarActivity.class, intent).setup().get();

        type(ui, R.id.edit_from_phone, "13800000001");
        click(ui.findViewById(R.id.btn_get_from_code));
        type(ui, R.id.edit_to_phone, "13800000002");
        click(ui.findViewById(R.id.btn_get_to_code));
        // Both codes must be sent before they are read from server.smsCodes, which is keyed by
        // phone number.
        waitFor("both codes sent", () -> server.smsCodes.size() == 2);
        type(ui, R.id.edit_from_code, server.smsCodes.get("13800000001"));
        type(ui, R.id.edit_to_code, server.smsCodes.get("13800000002"));
        click(ui.findViewById(com.mh.library.R.id.btn_ok));
        // Confirms the transfer in the dialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the transfer", ui::isFinishing);
        assertEquals("bob", car.owner);
        assertEquals(ui.getString(com.mh.library.R.string.transfer_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingACarPicksBrandSeriesModelAndSavesAndChoosesIt() {
        AddCar add = Robolectric.buildActivity(AddCar.class).setup().get();
        fillCarForm(add);
        // The picker's month is 0-based, so purchaseDate(2019, 4, 8) in fillCarForm shows as
        // 2019-5-8.
        assertEquals("2019-5-8", text(add, R.id.editText_car_shop_datetime));
        type(add, R.id.et_imei_code, IMEI);
        click(add.findViewById(R.id.btn_car_bind_save));
        waitFor("the car saved and chosen", add::isFinishing);

        // Saving makes the new car current on the server and starts the main screen.
        assertEquals(MainActivity.class, nextStarted(add));
        CloudServer.Car car = server.findCar(alice.chosenVehicle);
        assertEquals("京C88888", car.get("licensePlate"));
        assertEquals("卡罗拉", car.get("styleName"));
        assertEquals(IMEI, car.get("equipmentId"));
        assertEquals(1, server.carList(alice).size());
    }

    @Test
    public void editingACarSavesItAndShowsTheChange() {
        car("alice", "京A12345", IMEI);
        CarManageUI ui = loadedCarList();
        click(row(ui.findViewById(R.id.rcv_car_list), 0));
        clickWindowText(ui.getString(com.mh.library.R.string.editor));
        Intent edit = shadowOf(ui).getNextStartedActivity();
        AddCar add = Robolectric.buildActivity(AddCar.class, edit).setup().get();
        // In edit mode the IMEI row is hidden, and the plate's first character is shown in its own
        // field.
        assertEquals(View.GONE, add.findViewById(R.id.ll_imei).getVisibility());
        assertEquals("京", text(add, R.id.tv_car_card_head));

        // Only the part after the first character is typed, so the saved plate becomes 京A99999.
        type(add, R.id.edit_car_card_number, "A99999");
        click(add.findViewById(R.id.btn_car_bind_save));
        waitFor("the change saved", add::isFinishing);
        assertEquals("京A99999", server.findCar(alice.chosenVehicle).get("licensePlate"));
        // The change must reach the server, the static list and the current car alike.
        assertEquals("京A99999", AppContext.userCarsList.get(0).getLicensePlate());
        assertEquals("京A99999", AppContext.userCarsMessage.getLicensePlate());
    }

    @Test
    public void bindingADeviceFetchesItsSimAndBindsItToTheChosenCar() {
        CloudServer.Car car = car("alice", "京A12345", "");
        // The bind screen binds to the current car, so its vehicle id is set first.
        AppContext.userCarsMessage.setVehicleId(car.id());
        BindCarManage ui = Robolectric.buildActivity(BindCarManage.class).setup().get();

        // Leaving the IMEI field starts the SIM lookup on the server.
        enterImei(ui, IMEI);
        waitFor("the SIM number", () -> !text(ui, R.id.car_edit_equipmentPhone).isEmpty());
        assertEquals("1440000000017", text(ui, R.id.car_edit_equipmentPhone));
        click(ui.findViewById(R.id.btn_activation));
        // Once the device is bound, the screen starts MainActivity.
        waitFor("the device bound", () -> nextStarted(ui) != null);
        assertEquals(MainActivity.class, nextStarted(ui));
        assertEquals(IMEI, car.get("equipmentId"));
        assertEquals(car.id(), alice.chosenVehicle);
    }

    @Test
    public void secondUserBindsWithTheOwnersCodeAndTheScannedCarId() {
        CloudServer.Car car = car("alice", "京A12345", IMEI);
        CloudServer.User bob = signIn("bob", "secret2", "13800000002");
        SmsBindUserCar ui = Robolectric.buildActivity(SmsBindUserCar.class).setup().get();

        click(ui.findViewById(R.id.iv_scan_vehicle_id));
        // Stands in for the scanner's answer: the JSON the owner's QR code holds, with the XORed
        // id, delivered as the result of the scan screen the tap started.
        Intent scan = new Intent().putExtra("result", "{\"vehicleId\":" + (Integer.parseInt(car.id()) ^ 0x4e1d9c7) + "}");
        shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivity(), Activity.RESULT_OK, scan);
        // The field shows the id as scanned, still XORed.
        assertEquals(String.valueOf(Integer.parseInt(car.id()) ^ 0x4e1d9c7), text(ui, R.id.et_vehicle_id));
        type(ui, R.id.editcar_user_phone, "13800000001");
        click(ui.findViewById(R.id.btn_getcode));
        // The code goes to the owner's phone, the number typed above, not to the signed-in second
        // user's phone.
        waitFor("the owner's code", () -> server.smsCodes.containsKey("13800000001"));
        type(ui, R.id.editcar_user_code, server.smsCodes.get("13800000001"));
        click(ui.findViewById(R.id.btn_finish));
        waitFor("the car bound", () -> nextStarted(ui) != null);

        assertEquals(MainActivity.class, nextStarted(ui));
        // The second user's car list on the server now holds the plain id, not the XORed one.
        assertEquals(car.id(), server.carList(bob).get(0).getAsJsonObject().get("vehicleId").getAsString());
        assertEquals(car.id(), bob.chosenVehicle);
    }

    @Test
    public void scanReturnsTheScannedTextToTheScreenThatAsked() {
        AddCar add = Robolectric.buildActivity(AddCar.class).setup().get();
        click(add.findViewById(R.id.iv_scan_imei));
        // The scan screen is started for a result; the intent is kept so the answer can be
        // returned against it.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), asked.intent.getComponent().getClassName());

        // With the camera granted, the scan screen stays open with the camera instead of
        // finishing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, asked.intent).setup().get();
        assertFalse(scan.isFinishing()); // the camera is open
        // Calls the decode callback directly with the text, as a successful camera scan does,
        // which sets RESULT_OK and finishes.
        scan.onScanQRCodeSuccess(IMEI);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Handing the scan result back to AddCar fills the IMEI field.
        shadowOf(add).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals(IMEI, text(add, R.id.et_imei_code));
    }

    @Test
    public void ownerListsDeletesAndAuthorisesSharedUsers() {
        CloudServer.Car car = car("alice", "京A12345", IMEI);
        MoreSetSafeActivity ui = sharedUsers(car);
        ListView list = ui.findViewById(R.id.lvListView);

        // Row 0 is the owner; rows 1 and 2 are the shared users, in the order they were added.
        View carol = list.getAdapter().getView(2, null, list);
        assertEquals("carol", text(carol, R.id.tvTitle));
        ((android.widget.CompoundButton) carol.findViewById(R.id.empower_switch)).setChecked(false);
        // Turning the switch off withdraws the right on the server, where the user's value becomes
        // "0".
        waitFor("carol's right withdrawn", () -> "0".equals(car.users.get("carol")));

        View bob = list.getAdapter().getView(1, null, list);
        ((android.widget.CheckBox) bob.findViewById(R.id.cbCheckBox)).setChecked(true);
        click(ui.findViewById(R.id.btnDelete));
        waitFor("bob removed", () -> !car.users.containsKey("bob"));
        // After the delete, the owner and one shared user remain. The owner's row never shows a
        // checkbox.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.cbCheckBox).getVisibility());
    }

    // ---- rules and error paths ------------------------------------------------------------------

    @Test
    public void brandListIsSortedAndTheSearchFilterPicksTheShownBrand() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarCardSelected.class);
        CarCardSelected ui = Robolectric.buildActivity(CarCardSelected.class, intent).setup().get();
        ListView list = ui.findViewById(R.id.country_lvcountry);
        waitFor("the brands", () -> list.getAdapter() != null);
        // Starts from the empty string, which every initials string compares greater than or equal
        // to.
        String last = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String initials = ((com.mh.library.bean.CarCardInfo) list.getAdapter().getItem(i)).getInitials();
            // Order must be non-decreasing by initials, so brands that share initials may sit side
            // by side.
            assertTrue(initials.compareTo(last) >= 0);
            last = initials;
        }
        type(ui, R.id.filter_edit, "丰");
        // The filter leaves exactly one brand, and tapping it returns that brand's name in the
        // result extra.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("丰田", shadowOf(ui).getResultIntent().getStringExtra("carCardTitle_title"));
    }

    @Test
    public void aPickerClosedWithoutAPickLeavesTheForm() {
        // The brands route answers with an empty JSON array, so the picker has nothing to show and
        // closes by itself.
        server.route("brands", c -> new com.google.gson.JsonArray());
        AddCar add = Robolectric.buildActivity(AddCar.class).setup().get();
        click(add.findViewById(R.id.editText_car_brands));
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        CarCardSelected picker = Robolectric.buildActivity(CarCardSelected.class, asked.intent).setup().get();
        waitFor("the empty picker closed", picker::isFinishing);
        // Whatever code and data the empty picker set are handed back. The brand field must stay
        // empty and the form must stay open.
        shadowOf(add).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("", text(add, R.id.editText_car_brands));
        assertFalse(add.isFinishing());
    }

    @Test
    public void theOwnerIsNeverSentForDeletionAndARefusedDeleteKeepsTheList() {
        CloudServer.Car car = car("alice", "京A12345", IMEI);
        MoreSetSafeActivity ui = sharedUsers(car);
        ListView list = ui.findViewById(R.id.lvListView);

        // Tapping the owner's row selects nothing, so the delete finds no user selected.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the owner's row has no checkbox
        click(ui.findViewById(R.id.btnDelete));
        assertEquals("请至少选中一个用户", ShadowToast.getTextOfLatestToast());

        // The server no longer has this user on the car, so the delete fails and the list keeps
        // all three rows.
        car.users.remove("bob"); // bob left the car on his own phone meanwhile
        ((android.widget.CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cbCheckBox)).setChecked(true);
        click(ui.findViewById(R.id.btnDelete));
        waitFor("the refusal", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());

        // Puts the user back, so the select-all delete below succeeds.
        car.users.put("bob", "1");
        click(ui.findViewById(R.id.btnSelectAll)); // the first tap clears, the next selects all
        click(ui.findViewById(R.id.btnSelectAll));
        click(ui.findViewById(R.id.btnDelete));
        waitFor("bob and carol removed", car.users::isEmpty);
        // Only the owner's row is left.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void addCarRefusesAFutureDateAMissingImeiAndAUsedPlate() {
        car("alice", "京C88888", IMEI2);
        AddCar add = Robolectric.buildActivity(AddCar.class).setup().get();
        Calendar next = Calendar.getInstance();
        // Two days ahead keeps the date in the future at any time of day. Calendar.MONTH is
        // 0-based, like the picker's month.
        next.add(Calendar.DAY_OF_MONTH, 2);
        purchaseDate(add, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        assertEquals(add.getString(com.mh.library.R.string.buy_date_mast_be_less_now), ShadowToast.getTextOfLatestToast());
        // A future date is refused and leaves the date field empty.
        assertEquals("", text(add, R.id.editText_car_shop_datetime));

        // fillCarForm sets a valid past date but leaves the IMEI out, so saving asks for it.
        fillCarForm(add);
        click(add.findViewById(R.id.btn_car_bind_save));
        assertEquals(add.getString(com.mh.library.R.string.please_input_gps), ShadowToast.getTextOfLatestToast());

        type(add, R.id.et_imei_code, IMEI);
        click(add.findViewById(R.id.btn_car_bind_save));
        // The plate 京C88888 already belongs to the car seeded at the start of the test, so the
        // save is refused and no second car is stored.
        String used = add.getString(com.mh.library.R.string.car_card_use);
        waitFor("the used plate refused", () -> used.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.cars.size());
    }

    @Test
    public void aScanOfTheWrongLengthIsRefused() {
        AddCar add = Robolectric.buildActivity(AddCar.class).setup().get();
        click(add.findViewById(R.id.iv_scan_imei));
        Intent asked = shadowOf(add).getNextStartedActivity();
        // A 5-digit result is refused: the field stays empty and a toast asks for the right
        // number.
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("result", "12345"));
        assertEquals("", text(add, R.id.et_imei_code));
        assertEquals(add.getString(com.mh.library.R.string.please_scan_right_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongImeiGetsNoSimAndAWrongCodeBindsNothing() {
        CloudServer.Car car = car("alice", "京A12345", "");
        AppContext.userCarsMessage.setVehicleId(car.id());
        BindCarManage bind = Robolectric.buildActivity(BindCarManage.class).setup().get();
        // This IMEI differs from IMEI only in its last digit; the server answers with a refusal
        // and no SIM number.
        enterImei(bind, "860000000000018");
        waitFor("the refusal", () -> "设备号错误，请确认后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(bind, R.id.car_edit_equipmentPhone));

        signIn("bob", "secret2", "13800000002");
        SmsBindUserCar sms = Robolectric.buildActivity(SmsBindUserCar.class).setup().get();
        // An empty vehicle id is refused before any code is checked.
        click(sms.findViewById(R.id.btn_finish));
        assertEquals(sms.getString(com.mh.library.R.string.please_input_vehicleid), ShadowToast.getTextOfLatestToast());
        // An 11-digit id, larger than Integer.MAX_VALUE (2147483647), gets the same message as an
        // empty one.
        type(sms, R.id.et_vehicle_id, "99999999999");
        type(sms, R.id.editcar_user_phone, "13800000001");
        type(sms, R.id.editcar_user_code, "000000");
        click(sms.findViewById(R.id.btn_finish));
        assertEquals(sms.getString(com.mh.library.R.string.please_input_vehicleid), ShadowToast.getTextOfLatestToast());
        // With a right XORed id, the server refuses the code 000000 and no user is added to the
        // car.
        type(sms, R.id.et_vehicle_id, String.valueOf(Integer.parseInt(car.id()) ^ 0x4e1d9c7));
        click(sms.findViewById(R.id.btn_finish));
        waitFor("the refusal", () -> "验证码错误，请确认后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(car.users.isEmpty());
    }

    @Test
    public void onlyTheOwnerSeesTheSharedUsersAndAnEmptyTransferIsRefused() {
        CloudServer.Car car = car("alice", "京A12345", IMEI);
        signIn("bob", "secret2", "13800000002");
        car.users.put("bob", "1");
        AppContext.userCarsMessage.setVehicleId(car.id());
        // The current user is a shared user, not the owner, so the screen refuses and shows an
        // empty list.
        MoreSetSafeActivity ui = Robolectric.buildActivity(MoreSetSafeActivity.class).setup().get();
        waitFor("the refusal", () -> "您不是车主，无权查看该车下绑定的用户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) ui.findViewById(R.id.lvListView)).getAdapter().getCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferCarActivity.class)
                .putExtra("vehicle_id", car.id()).putExtra("licensePlate", "京A12345");
        TransferCarActivity transfer = Robolectric.buildActivity(TransferCarActivity.class, intent).setup().get();
        // Empty fields are refused on the screen itself, so the owner stays unchanged.
        click(transfer.findViewById(com.mh.library.R.id.btn_ok));
        assertEquals(transfer.getString(com.mh.library.R.string.input_mast_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("alice", car.owner);
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** brand, series and model picked, plate, VIN, engine number and purchase date typed: all but the IMEI */
    private void fillCarForm(AddCar add) {
        // The request codes 1, 2 and 3 are the ones pick asserts for brand, series and model.
        pick(add, R.id.editText_car_brands, CarCardSelected.class, 1, "丰田");
        pick(add, R.id.editText_car_system, CarStylesSelected.class, 2, "卡罗拉");
        pick(add, R.id.editText_car_type, CarModelSelected.class, 3, "2019款 1.2T S-CVT GL先锋版");
        type(add, R.id.edit_car_card_number, "C88888");
        type(add, R.id.editText_car_bind_vin, "LSVAM4187C2184847");
        type(add, R.id.editText_car_bind_engine_number, "EA211X");
        // Month 4 is May, because the picker's month is 0-based.
        purchaseDate(add, 2019, 4, 8);
    }

    /** a car as the server keeps it, with a catalogue brand, series and model */
    private CloudServer.Car car(String owner, String plate, String imei) {
        // Every car from this helper gets the same brand, series and model, which the list test
        // reads back.
        CloudServer.Car car = server.addCar(owner, plate, imei);
        car.info.addProperty("brandId", "5");
        car.info.addProperty("brandName", "大众");
        car.info.addProperty("styleId", "502");
        car.info.addProperty("styleName", "朗逸");
        car.info.addProperty("modelId", "50201");
        car.info.addProperty("modelName", "2018款 1.5L 手动舒适版");
        car.info.addProperty("vin", "LSVAM4187C2184846");
        car.info.addProperty("engineNumber", "EA211A");
        car.info.addProperty("purchaseTime", "2018-6-1");
        return car;
    }

    private CarManageUI loadedCarList() {
        CarManageUI ui = Robolectric.buildActivity(CarManageUI.class).setup().get();
        pull(ui);
        return ui;
    }

    /** pulls the list down: the refresh layout's listener reloads it */
    private void pull(CarManageUI ui) {
        // The log size is noted so the wait below also needs a new request. Without it, a list
        // with no cars would match before any load, since both sizes are zero.
        int before = server.log.size();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) ui.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor("the car list", () -> AppContext.userCarsList.size() == server.carList(alice).size()
                && server.log.size() > before);
    }

    /** the list position of the car with this plate */
    private static int at(String plate) {
        for (int i = 0; i < AppContext.userCarsList.size(); i++) {
            if (plate.equals(AppContext.userCarsList.get(i).getLicensePlate())) {
                return i;
            }
        }
        // Fails the test here, rather than returning a position that would give no view holder.
        throw new AssertionError("no car " + plate);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates row views only on layout. It is therefore measured and laid out
        // at a fixed 480x1600, so holders exist for the positions that fit; a position off-screen
        // gives a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** clicks the view showing this text in any window (the bottom popup menu) */
    private static void clickWindowText(String s) {
        // The popup menu lives in its own window, not under the activity's content, so every
        // window's root is searched.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = find(root, s);
            if (v != null) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no view shows " + s);
    }

    private static View find(View v, String s) {
        // Only a shown view matches, so a hidden view with the same text is never clicked.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** taps a picker field, lets the picker load, taps the row with this text and hands its result back */
    private void pick(AddCar add, int field, Class<? extends Activity> picker, int request, String row) {
        click(add.findViewById(field));
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        assertEquals(request, asked.requestCode);
        Activity ui = Robolectric.buildActivity(picker, asked.intent).setup().get();
        // Each picker has its own layout, so the first ListView found depth-first under the
        // content view is used.
        ListView list = listOf(ui.findViewById(android.R.id.content));
        waitFor("the " + picker.getSimpleName() + " list", () -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with getView to read its title. performItemClick uses the row's
            // position both as position and as id.
            if (row.equals(text(list.getAdapter().getView(i, null, list), R.id.car_bands_title))) {
                list.performItemClick(null, i, i);
                // The picker's result is handed back right after the tap, and the field must then
                // show the row's text.
                shadowOf(add).receiveResult(asked.intent, shadowOf(ui).getResultCode(), shadowOf(ui).getResultIntent());
                assertEquals(row, text(add, field));
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private static ListView listOf(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The loop condition stops at once for a view that is not a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listOf(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private static void purchaseDate(AddCar add, int year, int month, int day) {
        click(add.findViewById(R.id.editText_car_shop_datetime));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate followed by the positive button fires the date listener as a user's pick
        // does, so AddCar's date checks run.
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** the owner's shared-users screen for a car shared with bob and carol, loaded */
    private MoreSetSafeActivity sharedUsers(CloudServer.Car car) {
        for (String name : new String[]{"bob", "carol"}) {
            // The two names differ in length, so their phone numbers differ too.
            server.addUser(name, "pw", "1390000000" + name.length());
            // "1" grants the right; withdrawing it sets "0", as the shared-users test checks.
            car.users.put(name, "1");
        }
        AppContext.userCarsMessage.setVehicleId(car.id());
        MoreSetSafeActivity ui = Robolectric.buildActivity(MoreSetSafeActivity.class).setup().get();
        ListView list = ui.findViewById(R.id.lvListView);
        // Three rows are expected: the owner and the two shared users.
        waitFor("the shared users", () -> list.getAdapter().getCount() == 3);
        return ui;
    }

    /** types an IMEI and leaves the field, as the user moving on to the next one */
    private static void enterImei(BindCarManage ui, String imei) {
        EditText field = ui.findViewById(R.id.car_edit_imei);
        field.requestFocus();
        field.setText(imei);
        // Moving focus to the SIM field makes the IMEI field lose focus, and that starts the
        // lookup.
        ui.findViewById(R.id.car_edit_equipmentPhone).requestFocus();
    }
}
