/*
 * Lists the remote keys of the current vehicle, AppContext.userCarsMessage, and lets the user add,
 * delete or rename one. Tapping a row stores its position in selectedIndex and opens a bottom
 * menu, and both its delete and rename actions read that index. Delete asks for confirmation, then
 * calls unboundKey. Rename asks for a name through RemoteNameDialog and calls boundKey again with
 * the same key code and the new alias. Adding is blocked once two keys exist, and on every restart
 * the vehicle list is fetched again and the adapter reloaded.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.RemoteListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.RemoteNameDialog;
import com.rendania.util.ResponseCallback;
import com.mh.library.bean.Keyinfo;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.VehicleKeyApi;
import com.mh.library.network.api.VehicleApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.ListUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.BottomPopupMenu;

import java.util.List;

public class RemoteListActivity extends BaseActivity {
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.tv_title_back)
    TextView tvTitleBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.rcv_remote_list)
    RecyclerView rcvRemoteList;
    @BindView(R.id.parent)
    LinearLayout parent;

    /**
     * Shows the current vehicle's key list. It is refreshed through setNewData, or through
     * notifyItemChanged for a single row.
     */
    private RemoteListAdapter adapter;

    /**
     * Row chosen by the last item click. deleteKey and showRenameDialog read it later, so it must
     * be set before a menu action runs.
     */
    private int selectedIndex;
    private RemoteNameDialog nameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remote_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitleCenter.setText("");
        ivTitleRight.setImageResource(R.drawable.add_remote_icon);

        // The adapter starts from the key list of the vehicle held in AppContext.
        adapter = new RemoteListAdapter(R.layout.item_remote, AppContext.userCarsMessage.getKeyinfos());
        rcvRemoteList.setAdapter(adapter);
        rcvRemoteList.setLayoutManager(new LinearLayoutManager(this));
        rcvRemoteList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        nameDialog = new RemoteNameDialog();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                showKeyOptions();
            }
        });
    }

    private void showKeyOptions() {
        BottomPopupMenu popupMenu = new BottomPopupMenu(RemoteListActivity.this);
        // Delete comes first in the menu and rename second. Both act on the row in selectedIndex.
        popupMenu.addButton(getString(R.string.delete),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete();
                    }
                })
                .addButton(getString(R.string.change_name),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showRenameDialog();
                            }
                        }).show();
    }

    private void changeKeyAlias(String vehicleId, String keyCode, final String aliasName, final int position) {
        VehicleKeyApi vehicleKeyApi = new VehicleKeyApi();
        // Renaming is done by binding the same key code again with the new alias.
        vehicleKeyApi.boundKey(vehicleId, keyCode, aliasName, new ResponseCallback(this) {
            @Override
            public void onSuccess(String jsonStr) {
                AppContext.carListLoaded = false;
                // On success the in-memory key at position gets the new alias and only that row is
                // redrawn. On failure nothing local changes.
                AppContext.userCarsMessage.getKeyinfos().get(position).setAliasName(aliasName);
                adapter.notifyItemChanged(position);

                AppInitHelper.showToast(RemoteListActivity.this, R.string.change_success);
            }

            @Override
            public void onError(int resultCode, String resultMsg) {
                AppInitHelper.showToast(RemoteListActivity.this, R.string.change_fail);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the activity restarts, so keys bound on another screen show when this
        // one comes back to the front.
        loadKeys();
    }

    /**
     * 重新获取车辆列表并刷新钥匙
     */
    private void loadKeys() {
        VehicleApi vehicleApi = new VehicleApi();
        vehicleApi.searchVehiclesByUser("", new ResponseCallback(this) {
            @Override
            public void onSuccess(String jsonStr) {
                List<UserCarsMessage> list = GsonUtil.fromJsonType(jsonStr, new TypeToken<List<UserCarsMessage>>(){});
                // A null or empty result leaves userCarsList as it was, but the adapter is still
                // reset from the current userCarsMessage.
                if(!ListUtils.isEmpty(list)) {
                    AppContext.userCarsList.clear();
                    AppContext.userCarsList.addAll(list);
                    // The loop does not stop at a match, so when several cars have choseFlag "1"
                    // the last one wins: flags at indexes 0 and 2 select index 2. With no flagged
                    // car, userCarsMessage keeps its old object.
                    for(int i = 0; i < AppContext.userCarsList.size(); i++) {
                        if(StringUtils.isEqual(AppContext.userCarsList.get(i).getChoseFlag(), "1")) {
                            AppContext.userCarsMessage = AppContext.userCarsList.get(i);
                        }
                    }
                }
                adapter.setNewData(AppContext.userCarsMessage.getKeyinfos());
            }

            @Override
            public void onError(int resultCode, String resultMsg) {
                NetworkResponseHandler.handleResponse(8, RemoteListActivity.this, resultCode, resultMsg);
            }
        });
    }

    @OnClick({R.id.iv_title_right, R.id.tv_title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_right:
                // Two keys at most: with 2 already bound, the tap shows a notice; with 0 or 1 it
                // opens RemoteAddActivity.
                if(AppContext.userCarsMessage.getKeyinfos().size() >= 2) {
                    new AlertDialog.Builder(RemoteListActivity.this).setMessage(R.string.just_bind_two_key)
                            .setNegativeButton(R.string.sure, null).show();
                } else {
                    openActivity(RemoteAddActivity.class);
                }

                break;
            case R.id.tv_title_back:
                finish();
                break;
        }
    }

    private void confirmDelete() {
        // Deletion runs only from the positive button. Cancel just closes the dialog.
        new AlertDialog.Builder(RemoteListActivity.this).setTitle(R.string.del_key).setMessage(R.string.sure_del_key)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteKey();
                    }
                }).show();
    }

    /**
     * 删除遥控钥匙
     */
    private void deleteKey() {
        // The entry is captured before the request, so the callback removes this object and not
        // whatever sits at selectedIndex later.
        final Keyinfo info = AppContext.userCarsMessage.getKeyinfos().get(selectedIndex);

        VehicleKeyApi vehicleKeyApi = new VehicleKeyApi();
        vehicleKeyApi.unboundKey(AppContext.userCarsMessage.getVehicleId(), info.getKeyCode(), new ResponseCallback(this) {
            @Override
            public void onSuccess(String jsonStr) {
                AppInitHelper.showToast(R.string.del_success);
                // Removes the key from the shared list, then hands the list back to the adapter so
                // all rows are redrawn.
                AppContext.userCarsMessage.getKeyinfos().remove(info);
                adapter.setNewData(AppContext.userCarsMessage.getKeyinfos());
            }

            @Override
            public void onError(int resultCode, String resultMsg) {
                AppInitHelper.showToast(R.string.del_fail);
            }
        });
    }

    private void showRenameDialog() {
        // info is fixed when the dialog opens, but the position passed on is read from
        // selectedIndex at the moment the name is entered.
        final Keyinfo info = AppContext.userCarsMessage.getKeyinfos().get(selectedIndex);
        nameDialog.show(RemoteListActivity.this, new RemoteNameDialog.NameCallback() {
            @Override
            public void onNameEntered(String name) {
                changeKeyAlias(AppContext.userCarsMessage.getVehicleId(), info.getKeyCode(), name, selectedIndex);
            }
        });
    }
}
