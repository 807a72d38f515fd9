/*
 * Loads the user's service payment history into an expandable list, one group per bill with its
 * entries as children. The two lists given to the adapter are filled in place when the response
 * arrives; the adapter is then refreshed and the groups expanded. A loading dialog covers the
 * request, and an empty-state label shows when no bills come back.
 */
package com.rendania.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.PayHistoryAdapter;
import com.rendania.app.AppContext;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.PayServiceHistory;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.PackageApi;
import com.mh.library.util.ListUtils;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ServicePayHistoryFragment extends Fragment {

    private final String tag = "ServicePayHistoryFragment";
    private View rootView;
    private Dialog loadingDialog;
    private TextView emptyView;
    private ExpandableListView listView;
    /**
     * Group data; contentLists.get(i) holds the children of histories.get(i), and the adapter
     * reads both lists directly.
     */
    private ArrayList<PayServiceHistory> histories;
    private ArrayList<List<PayServiceHistory.Content>> contentLists;
    private PayHistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_pay_history, container, false);

        initViews();
        return rootView;
    }

    private void initViews() {
        loadingDialog = LoadingDialog.create(getActivity(), "");
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        histories = new ArrayList<PayServiceHistory>();
        contentLists = new ArrayList<List<PayServiceHistory.Content>>();
        // The request starts before listView and adapter are assigned below, so its callback must
        // run after initViews returns.
        loadHistory();
        listView = (ExpandableListView) rootView.findViewById(R.id.expandablelist_service_pay_history);
        adapter = new PayHistoryAdapter(getActivity().getApplicationContext(), histories, contentLists);
        listView.setAdapter(adapter);
    }

    /**
     * 加载历史账单
     */
    private void loadHistory() {

        loadingDialog.show();
        PackageApi api = new PackageApi();
        // Bills are requested for the equipment id of the global current car, which must be set.
        api.listOrderHistory(AppContext.userCarsMessage.getEquipmentId(), new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                List<PayServiceHistory> data = GsonUtil.fromJsonType(s, new TypeToken<List<PayServiceHistory>>() {
                });
                // A null or empty result shows the empty label and leaves the lists as they were.
                if (!ListUtils.isEmpty(data)) {
                    emptyView.setVisibility(View.GONE);
                    histories.clear();
                    histories.addAll(data);
                    // Builds one child list per bill by copying its entries, keeping both lists
                    // aligned by index.
                    for (int i = 0; i < histories.size(); i++) {
                        List<PayServiceHistory.Content> contents = new ArrayList<PayServiceHistory.Content>();
                        contents.addAll(histories.get(i).getPayServiceHistoryList());
                        contentLists.add(contents);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
                // Expands every group so each bill shows its entries without a tap.
                int count = listView.getCount();
                for (int i = 0; i < count; i++) {
                    listView.expandGroup(i);
                }

                // Dismissed only if still showing, so the dialog is not dismissed twice.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Errors go to NetworkResponseHandler with the fixed code 59 plus the server's
                // code and message.
                NetworkResponseHandler.handleResponse(59, getActivity(), code, message);
            }
        });
    }

}
