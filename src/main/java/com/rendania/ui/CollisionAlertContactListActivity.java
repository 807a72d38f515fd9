/*
 * Lists and manages the collision-alert contacts of the current vehicle. onCreate binds the views,
 * sets up the list (whose contacts list is shared with CollisionContactAdapter) and loads contacts
 * from RescueTelephoneApi. Tapping a row opens a one-button menu, then a confirmation dialog, then
 * a delete request. While fewer than two contacts exist, the add icon opens
 * CollisionAlertContactAddActivity with request code 100, and onActivityResult appends the contact
 * it returns. Because the adapter and the activity share one list, additions and removals made
 * through the adapter show up in the size check and in position lookups.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.CollisionContactAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.ResponseCallback;
import com.mh.library.bean.TrescueTelephone;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.RescueTelephoneApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.LogUtils;
import com.mh.library.view.BottomPopupMenu;

import java.util.ArrayList;
import java.util.List;

public class CollisionAlertContactListActivity extends BaseActivity {

    @BindView(R.id.tv_title_back)
    TextView tvTitleBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.recy_collision_contact)
    RecyclerView recyCollisionContact;

    /**
     * Holds the contacts list passed in initViews, so addData and remove on this adapter change
     * that list too.
     */
    private CollisionContactAdapter contactAdapter;
    /**
     * Backing list of the adapter; the positions used by confirmDelete and deleteContact index
     * into it.
     */
    private List<TrescueTelephone> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_collision_alert_contact_list);
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews so the list and adapter exist before the response fills them.
        loadContacts();
    }

    private void initViews() {
        tvTitleCenter.setText("");
        ivTitleRight.setImageResource(com.mh.library.R.drawable.add_remote_icon);

        // The same list object is handed to the adapter rather than a copy, which keeps contacts
        // and the displayed rows in step.
        contacts = new ArrayList<>();
        contactAdapter = new CollisionContactAdapter(R.layout.item_alert_contact, contacts);

        recyCollisionContact.setAdapter(contactAdapter);
        recyCollisionContact.setLayoutManager(new LinearLayoutManager(this));
        recyCollisionContact.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The tapped position is captured here and used later by both confirmDelete and
                // deleteContact.
                new BottomPopupMenu(CollisionAlertContactListActivity.this)
                        .addButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDelete(position);
                            }
                        })
                        .show();
            }
        });
    }

    //加载列表
    private void loadContacts() {
        // Dereferences AppContext.userCarsMessage for the vehicle id, so it must be set before
        // this screen opens.
        new RescueTelephoneApi().queryRescueTelephone(AppContext.userCarsMessage.getVehicleId(), new ResponseCallback(this) {
            @Override
            public void onSuccess(String data) {
                LogUtils.log(getLocalClassName(), "result=" + data);
                // The list is cleared and refilled in place instead of replaced, since the adapter
                // holds this exact list object.
                contacts.clear();
                // The response body is parsed as a JSON array of TrescueTelephone.
                List<TrescueTelephone> result = GsonUtil.fromJsonType(data, new TypeToken<List<TrescueTelephone>>() {
                });
                contacts.addAll(result);
                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String data) {
                LogUtils.log(getLocalClassName(), "statusCode=" + statusCode + ",data=" + data);
                AppInitHelper.showToast(data);
            }
        });
    }

    //确认删除
    private void confirmDelete(final int position) {
        // The dialog message includes the contact's name; only the positive button goes on to
        // delete, while the negative one just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("" + contacts.get(position).getPhoneName())
                .setNegativeButton("", null)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteContact(position);
                    }
                })
                .show();
    }

    //删除
    private void deleteContact(final int position) {
        // The server identifies the contact by vehicle id and phone number, not by list position.
        new RescueTelephoneApi().deleteRescueTelephone(AppContext.userCarsMessage.getVehicleId(), contacts.get(position).getPhoneNumber(), new ResponseCallback(this) {
            @Override
            public void onSuccess(String data) {
                // Removes the row at the captured position; because the adapter shares the
                // contacts list, the entry leaves that list too and a later add check sees one
                // fewer.
                contactAdapter.remove(position);
                LogUtils.log(getLocalClassName(), "result=" + data);
                AppInitHelper.showToast("");
            }

            @Override
            public void onError(int statusCode, String data) {
                LogUtils.log(getLocalClassName(), "statusCode=" + statusCode + ",data=" + data);
                AppInitHelper.showToast(data);
            }
        });
    }

    @OnClick({R.id.tv_title_back, R.id.iv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_back:
                finish();
                break;
            // The check contacts.size() > 1 caps the list at two: with 0 or 1 contacts the add
            // screen opens, and with 2 a message appears instead.
            case R.id.iv_title_right:
                //添加
                if (contacts.size() > 1) {
                    new AlertDialog.Builder(this)
                            .setMessage("只能添加两个联系人")
                            .setNegativeButton("", null)
                            .show();
                } else {
                    // Request code 100 must match the check in onActivityResult.
                    openActivityForResult(CollisionAlertContactAddActivity.class, 100);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // An add that was cancelled or closed with back arrives without RESULT_OK and is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            TrescueTelephone trescueTelephone = (TrescueTelephone) data.getSerializableExtra("trescueTelephone");
            // addData appends to the shared list and refreshes the rows, so the new contact counts
            // toward the two-contact limit without a reload.
            contactAdapter.addData(trescueTelephone);
        }
    }
}
