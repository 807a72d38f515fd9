/*
 * Lists the user's bound vehicles held in the shared AppContext.userCarsList and lets the user act
 * on one through a bottom popup menu. Tapping a row records selectedPosition, which every menu
 * action reads later to find its vehicle: delete after a confirmation dialog, edit or transfer in
 * other screens, choose as current, or show a QR code. Requests through VehicleControlApi and
 * VehicleApi change the shared list and AppContext.userCarsMessage in their callbacks and then
 * refresh the adapter. The list is fetched again on pull-to-refresh and whenever the activity
 * restarts after another screen covered it.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.CarListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.VehicleControlApi;
import com.mh.library.network.api.VehicleApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.BottomPopupMenu;
import com.mh.library.view.dialog.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarManageUI extends BaseActivity implements OnClickListener {
    public static boolean isEditingCar = false;

    /**
     * ButterKnife.bind in onCreate fills these through CarManageUI_ViewBinding, which assigns them
     * directly, so they cannot be private; after unbind they are null again.
     */
    @BindView(com.mh.library.R.id.tv_title_back)
    TextView tvTitleBack;
    @BindView(com.mh.library.R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.rcv_car_list)
    RecyclerView rcvCarList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Built over AppContext.userCarsList; the request callbacks below change that list and then
     * call notifyDataSetChanged so the rows match it.
     */
    private CarListAdapter carListAdapter;


    /**
     * Created once in initView; the row click handler adds the action buttons and shows it.
     */
    private BottomPopupMenu actionMenu;
    /**
     * Created once and shared by every request; chooseCar and deleteCar show it, and fetchCarList
     * only dismisses it when it is showing, because it never shows it itself.
     */
    private Dialog loadingDialog;

    /**
     * Index into AppContext.userCarsList of the last tapped row; confirmDelete, showQrCode and the
     * menu buttons read it when they run, not when the menu was built.
     */
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_manange);
        // Binding must happen before initView and initCarList, which use the bound fields.
        ButterKnife.bind(this);
        initView();
        initCarList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the server whenever the activity returns to the foreground, so the list
        // reflects changes made while another screen was on top.
        fetchCarList();
    }

    private void initView() {
        loadingDialog = LoadingDialog.create(this, "请稍后。。。");
        tvTitleCenter.setText("车辆管理");
        tvTitleCenter.setVisibility(View.VISIBLE);
        tvTitleBack.setOnClickListener(this);

        actionMenu = new BottomPopupMenu(this);
    }


    private void initCarList() {
        carListAdapter = new CarListAdapter(R.layout.car_manage_list_view_item, AppContext.userCarsList);
        rcvCarList.setAdapter(carListAdapter);
        rcvCarList.setLayoutManager(new LinearLayoutManager(this));
        rcvCarList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Pull-to-refresh calls fetchCarList, and both of its callbacks call finishRefresh to stop
        // the spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchCarList();
            }
        });
        carListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Kept in a field because the button listeners run later and look the vehicle up
                // again by this index.
                selectedPosition = position;
                actionMenu.addButton(getString(com.mh.library.R.string.delete), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete();
                    }
                });
                // Edit is offered only when getOwnerFlag is "1"; the same check below gates
                // transfer and owner authorization.
                if (StringUtils.isEqual("1", AppContext.userCarsList.get(selectedPosition).getOwnerFlag())) {
                    actionMenu.addButton(getString(com.mh.library.R.string.editor), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CarManageUI.this, AddCar.class);
                            // The whole vehicle object goes in as an extra, which compiles only
                            // because UserCarsMessage is Serializable or Parcelable.
                            intent.putExtra("USERCARSMESSAGE", AppContext.userCarsList.get(selectedPosition));
                            startActivity(intent);
                        }
                    });
                }
                // Choose is left out for the vehicle whose choseFlag is already "1", since it is
                // already the current one.
                if (!StringUtils.isEqual(AppContext.userCarsList.get(selectedPosition).getChoseFlag(), "1")) {
                    actionMenu.addButton(getString(com.mh.library.R.string.chose), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chooseCar(selectedPosition);
                        }
                    });
                }
                if (StringUtils.isEqual("1", AppContext.userCarsList.get(selectedPosition).getOwnerFlag())) {
                    actionMenu.addButton(getString(com.mh.library.R.string.car_transfer), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CarManageUI.this, TransferCarActivity.class);
                            // The transfer screen gets only the vehicle id and plate, under the
                            // keys vehicle_id and licensePlate.
                            intent.putExtra("vehicle_id", AppContext.userCarsList.get(selectedPosition).getVehicleId());
                            intent.putExtra("licensePlate", AppContext.userCarsList.get(selectedPosition).getLicensePlate());
                            startActivity(intent);
                        }
                    }).addButton(getString(com.mh.library.R.string.owner_authorization), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showQrCode();
                        }
                    });
                }
                actionMenu.show();
            }
        });
        // The footer's add button is routed to onClick in this class, which tells it apart by the
        // add_car id.
        View footerView = LayoutInflater.from(this).inflate(com.mh.library.R.layout.footer_car_manage, null);
        TextView addCar = footerView.findViewById(com.mh.library.R.id.add_car);
        addCar.setOnClickListener(this);
        carListAdapter.addFooterView(footerView);

    }


    @Override
    public void onClick(View v) {
        // Handles both the title back button and the footer add button, which share this listener.
        switch (v.getId()) {
            case com.mh.library.R.id.add_car:
                startActivity(new Intent(this, AddCar.class));
                // 添加车辆
                break;
            case com.mh.library.R.id.tv_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void confirmDelete() {
        LogUtils.log("删除车辆", "删除车辆数组角标：" + selectedPosition);
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        confirmDialog.setTitle("删除车辆").setMessage("确认删除？").setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the negative button has no listener and just
                // closes the dialog.
                deleteCar(selectedPosition);
            }
        }).setNegativeButton("否", null).show();
    }

    /**
     * Builds a QR code from a JSON object holding the selected vehicle's id XORed with a fixed
     * constant and shows it in a dialog. Integer.parseInt throws NumberFormatException if
     * getVehicleId is not a decimal int. XOR is its own inverse, so applying the same constant
     * again restores the original id.
     */
    private void showQrCode() {
        //创建二维码
        int vehicleId = Integer.parseInt(AppContext.userCarsList.get(selectedPosition).getVehicleId());
        Map map = new HashMap<>();
        LogUtils.log("CarManage", "vehicleId=" + vehicleId);
        //对车辆id加密
        vehicleId = vehicleId ^ 0x4e1d9c7;
        // The stored value is the XORed one, so Gson serializes the raw Map as a one-key JSON
        // object of the form {"vehicleId":number}.
        map.put("vehicleId", vehicleId);
        String qrContent = new Gson().toJson(map);
        // Encoded synchronously on the calling thread, at 300 dp converted to pixels for this
        // device.
        Bitmap qrCode = QRCodeEncoder.syncEncodeQRCode(qrContent,
                BGAQRCodeUtil.dp2px(this, 300.0F));
        //弹出授权码
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show must come first, because the dialog's window content is set after showing and
        // findViewById only finds views once that content is in place.
        dialog.show();
        dialog.getWindow().setContentView(com.mh.library.R.layout.pop_show_qrcode);
        dialog.setCancelable(true);

        ImageView ivQrCode = dialog.findViewById(com.mh.library.R.id.iv_qrcode);
        ivQrCode.setImageBitmap(qrCode);

        TextView tvVehicleId = dialog.findViewById(com.mh.library.R.id.tv_vehicle_id);
        // The label shows the XORed value, the same number carried in the QR code, not the raw id.
        tvVehicleId.setText(getString(com.mh.library.R.string.car_vehicle_id) + vehicleId);
    }

    /**
     * Asks the server to make the vehicle at position the current one and, on success, mirrors
     * that locally: every choseFlag becomes "0", the chosen one "1", and
     * AppContext.userCarsMessage points at it. position is final so the callback can use it;
     * errors go to NetworkResponseHandler with code 4.
     */
    private void chooseCar(final int position) {
        loadingDialog.show();
        new VehicleControlApi().chooseVehicle(AppContext.userCarsList.get(position).getVehicleId(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                AppContext.carListLoaded = false;
                loadingDialog.dismiss();
                // Clearing every flag before setting one leaves only the vehicle at position
                // marked "1".
                for (int i = 0; i < AppContext.userCarsList.size(); i++) {
                    AppContext.userCarsList.get(i).setChoseFlag("0");
                }
                AppContext.userCarsList.get(position).setChoseFlag("1");
                AppContext.userCarsMessage = AppContext.userCarsList.get(position);
                carListAdapter.notifyDataSetChanged();
                AppInitHelper.showToast("选中成功");
            }

            @Override
            public void onError(int errno, String message) {
                loadingDialog.dismiss();
                NetworkResponseHandler.handleResponse(4, CarManageUI.this, errno, message);
            }
        });
    }

    /**
     * Removes the vehicle's binding on the server, then removes the row locally; failures go to
     * NetworkResponseHandler with code 7 and the list is left unchanged.
     */
    private void deleteCar(final int position) {
        loadingDialog.show();
        new VehicleControlApi().deleteBoundVehicle(AppContext.userCarsList.get(position).getVehicleId(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {


                // Must be read before remove, because after removal position refers to another
                // vehicle or lies past the end of the list.
                boolean isSelected = StringUtils.isEqual(AppContext.userCarsList.get(position).getChoseFlag(), "1");

                loadingDialog.dismiss();
                AppInitHelper.showToast("删除成功");
                AppContext.userCarsList.remove(position);
                carListAdapter.notifyDataSetChanged();
                // With no vehicles left, the screen opens MainActivity with carListLoaded cleared
                // instead of showing an empty list.
                if (AppContext.userCarsList.size() == 0) {
                    AppContext.carListLoaded = false;
                    Intent intent = new Intent(CarManageUI.this, MainActivity.class);
                    startActivity(intent);

                } else if (isSelected) {
                    //从车辆管理中删除一个已经选中的车辆
                    AppContext.userCarsMessage = new UserCarsMessage();
                    // Index 0 exists because the list is non-empty in this branch; chooseCar shows
                    // the loading dialog again and makes the first remaining vehicle current.
                    chooseCar(0);
                }
            }

            @Override
            public void onError(int errno, String message) {
                loadingDialog.dismiss();
                NetworkResponseHandler.handleResponse(7, CarManageUI.this, errno, message);
            }
        });
    }

    /**
     * Replaces the contents of the shared list with the server's list for the fixed argument and
     * derives userCarsMessage again from the entry flagged "1". If several entries are flagged the
     * last one wins; if none is, userCarsMessage keeps its old value.
     */
    private void fetchCarList() {
        new VehicleApi().searchVehiclesByUser("1268710", new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log(response);
                // Called on both paths so the refresh spinner always stops, including when the
                // fetch came from onRestart.
                refreshLayout.finishRefresh();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                List<UserCarsMessage> list = GsonUtil.fromJsonType(response, new TypeToken<List<UserCarsMessage>>() {
                });
                // Cleared and refilled in place, so the adapter keeps working on the same list
                // object it was built over.
                AppContext.userCarsList.clear();
                AppContext.userCarsList.addAll(list);
                for (int i = 0; i < AppContext.userCarsList.size(); i++) {
                    if (StringUtils.isEqual(AppContext.userCarsList.get(i).getChoseFlag(), "1")) {
                        AppContext.userCarsMessage = AppContext.userCarsList.get(i);
                    }
                }
                carListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errno, String message) {
                refreshLayout.finishRefresh();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Code 8 identifies this request to NetworkResponseHandler; the shared list is
                // left untouched on error.
                NetworkResponseHandler.handleResponse(8, CarManageUI.this, errno, message);
            }
        });
    }
}
