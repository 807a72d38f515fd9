/*
 * Shows the signed-in user's vehicle alert history in a paged pull-to-refresh list that the user
 * narrows with three dropdown filters: alert type, car and a days option. onCreate builds the
 * views and filters, then loadAlertTypes fetches the alert types and, on success, starts the first
 * loadAlerts request. Every later request (refresh, load-more, filter change) is built from the
 * shared pageNumber and the three selected indices. That request runs only when both the car list
 * and the alert-type list are non-empty. loadAlerts replaces the list contents for page 1 and
 * appends for later pages, then turns load-more on or off from the size of the page it received.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.rendania.view.XListView;
import com.rendania.view.expand.tab.tool.ExpandTabView;
import com.rendania.view.expand.tab.tool.FilterOptions;
import com.rendania.view.expand.tab.tool.LeftFilterView;
import com.rendania.view.expand.tab.tool.MiddelFilterView;
import com.rendania.view.expand.tab.tool.RightFilterView;
import com.mh.library.bean.AlertType;
import com.mh.library.bean.AlertsHistory;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.VehicleApi;
import com.mh.library.util.AlertHelper;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.DateUtils;
import com.mh.library.util.ListUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView rightTitleText;
    private TextView titleText;
    private TextView centerTitleText;
    private ExpandTabView expandTabView;
    private ArrayList<View> filterViews;
    /**
     * The 1-based page last requested. Refresh and every filter change reset it to 1, and
     * load-more increments it. parseAlerts reads it to decide between replacing and appending.
     */
    private int pageNumber = 1;

    private LeftFilterView leftFilter;
    private RightFilterView rightFilter;
    private MiddelFilterView middleFilter;
    /**
     * The list that backs the adapter. It is cleared and refilled in place, never reassigned, so
     * the adapter keeps working on the same object.
     */
    private List<AlertsHistory> alerts;
    /**
     * Position 0 is a placeholder added before the server's types, so its positions match
     * typeNames and the left filter's selection index.
     */
    private List<AlertType> alertTypes;
    private List<String> typeNames;
    /**
     * plates and vehicleIds are parallel lists filled together by loadCars, so one carIndex
     * selects the matching plate and hardware id.
     */
    private List<String> plates;
    private List<String> vehicleIds;
    private XListView listView;
    private AbstractListAdapter adapter;
    /**
     * alertTypeIndex indexes alertTypes, carIndex indexes plates and vehicleIds, and daysIndex is
     * sent as a number string in the days parameter. All three start at 0.
     */
    private int alertTypeIndex;
    private int carIndex;
    private int daysIndex;
    /**
     * Shown by loadAlertTypes and left open through the first loadAlerts. It is dismissed by the
     * loadAlerts callbacks or by the alert-type error callback.
     */
    private Dialog loadingDialog;
    /**
     * Starts as the current car's plate and is replaced when a car is picked in the middle filter.
     * Every list row and the middle tab title show it.
     */
    private String licensePlate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_activity);
        initViews();
        setupTabs();
        setupFilters();
        loadAlertTypes();
    }

    private void initViews() {
        licensePlate = AppContext.userCarsMessage.getLicensePlate();
        loadingDialog = LoadingDialog.create(this, "");
        vehicleIds = new ArrayList<>();
        typeNames = new ArrayList<>();
        plates = new ArrayList<>();
        // Must run after plates and vehicleIds are created and before middleFilter is built from
        // plates.
        loadCars();
        filterViews = new ArrayList<>();
        alerts = new ArrayList<>();
        alertTypes = new ArrayList<>();
        titleText = (TextView) findViewById(R.id.TextView_title);
        centerTitleText = (TextView) findViewById(R.id.TextView_title_center);
        rightTitleText = (TextView) findViewById(R.id.TextView_title_right);
        centerTitleText.setVisibility(View.VISIBLE);
        centerTitleText.setText(com.mh.library.R.string.car_info_serach);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setText(com.mh.library.R.string.del_all_car_info);
        rightTitleText.setOnClickListener(this);
        rightTitleText.setVisibility(View.INVISIBLE);
        titleText.setOnClickListener(this);
        // The adapter is built over the alerts list, which parseAlerts later fills.
        adapter = createAdapter(alerts);
        listView = (XListView) findViewById(R.id.list_2_2);
        listView.setAdapter(adapter);
        setupListView(listView);

        // The filter views are created here so that setupTabs and setupFilters, which run next,
        // find them non-null.
        leftFilter = new LeftFilterView(this,typeNames);
        middleFilter = new MiddelFilterView(this,plates);
        rightFilter = new RightFilterView(this, FilterOptions.getDayOptions());
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

    }

    /**
     * 设置上拉加载更多和下拉刷新
     */
    private void setupListView(XListView listView) {
        // Both callbacks send the same request as onFilterSelected; only the page number differs.
        // For example, load-more after the first page requests page 2 with page size 40. Nothing
        // is requested when there are no cars or no alert types.
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                if(!ListUtils.isEmpty(vehicleIds)) {
                    if(!ListUtils.isEmpty(alertTypes)) {
                        // The end time is the current date and time with the same +08:00 suffix
                        // that getStartTime uses.
                        loadAlerts(pageNumber + "", "40", getStartTime(), DateUtils.getCurrentDate() + "" +DateUtils.getCurrentTime()+ "+08:00",
                                vehicleIds.get(carIndex), daysIndex + "", alertTypes.get(alertTypeIndex).getAlertTypeId());
                    }
                }
            }

            @Override
            public void onLoadMore() {
                pageNumber = pageNumber +1;
                if(!ListUtils.isEmpty(vehicleIds)) {
                    if(!ListUtils.isEmpty(alertTypes)) {
                        loadAlerts(pageNumber + "", "40", getStartTime(), DateUtils.getCurrentDate() + "" +DateUtils.getCurrentTime()+ "+08:00",
                                vehicleIds.get(carIndex), daysIndex + "", alertTypes.get(alertTypeIndex).getAlertTypeId());
                    }
                }
            }
        });
    }

    /**
     * 获取所有车辆信息
     */
    private void loadCars() {
        // Only cars with a non-empty hardware id are kept. The plate and the id are added together
        // so the two lists stay index-aligned.
        for (UserCarsMessage message : AppContext.userCarsList) {
            if(!StringUtils.isEmpty(message.getVehicleHWId())) {
                plates.add(message.getLicensePlate());
                vehicleIds.add(message.getVehicleHWId());
            }
        }
    }

    /**
     * 设置筛选
     */
    private void setupTabs() {
        // The order of addition defines the tab indices: 0 is alert type, 1 is car, 2 is days.
        // indexOfFilter returns these and setTitle uses them.
        filterViews.add(leftFilter);
        filterViews.add(middleFilter);
        filterViews.add(rightFilter);
        ArrayList<String> tabTitles = new ArrayList<>();
        // Only the car tab starts with a visible title, the current plate.
        tabTitles.add("");
        tabTitles.add(licensePlate);
        tabTitles.add("");
        expandTabView.setValue(tabTitles, filterViews);
        expandTabView.setTitle("", 0);
        expandTabView.setTitle(licensePlate, 1);
        expandTabView.setTitle("", 2);
    }

    private AbstractListAdapter<AlertsHistory> createAdapter(List<AlertsHistory> list) {
        return new AbstractListAdapter<AlertsHistory>(this, list) {
            @Override
            public View getItemView(int position, View convertView, ViewGroup parent) {
                // View holder reuse: a new row is inflated and tagged with its holder, while a
                // recycled convertView gets its holder back from the tag and skips the
                // findViewById lookups.
                AlertViewHolder holder;
                View view;
                if (convertView == null) {
                    holder = new AlertViewHolder();
                    view = LayoutInflater.from(InfoActivity.this).inflate(R.layout.alerts_history_list_item, null);
                    holder.bindViews(view);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (AlertViewHolder) convertView.getTag();
                }
                AlertsHistory alertsHistory = items.get(position);
                // The type text comes from AlertHelper, which is given the loaded alert types and
                // this row's alert.
                holder.alertTypeText.setText(AlertHelper.getAlertDescription(alertTypes, alertsHistory));
                holder.timeText.setText(formatTime(alertsHistory.getBeginTime()));
                // Every row shows the licensePlate field, not a value read from the alert itself.
                holder.carIdText.setText(licensePlate);
                return view;
            }
        };
    }

    /**
     * Holds the three text views of one list row; it is stored as the row view's tag.
     */
    class AlertViewHolder {
        TextView alertTypeText;
        TextView timeText;
        TextView carIdText;

        public void bindViews(View view) {
            alertTypeText = (TextView) view.findViewById(R.id.alert_type_tv);
            timeText = (TextView)view.findViewById(R.id.time_tv);
            carIdText = (TextView)view.findViewById(R.id.car_id);
        }
    }

    private String formatTime(String time) {
        // Null, empty or short values (six characters or fewer) are returned unchanged. Longer
        // ones are parsed with the yyyy-MM-dd HH:mm:ss pattern and reformatted.
        if (!StringUtils.isEmpty(time)) {
            if (time.length() > 6) {
                time = time.replace("", " ").replace("", "");
                Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm:ss");
                // Adds eight hours, the same offset as the +08:00 suffix on the request times.
                return DateUtils.format(DateUtils.addHours(date, 8), "yyyy-MM-dd HH:mm:ss");
            }
        }
        return time;
    }

    private void loadAlertTypes() {
        // Success does not dismiss the dialog; it stays open until the loadAlerts that the success
        // path starts finishes.
        loadingDialog.show();
        VehicleApi apiService = new VehicleApi();
        apiService.filterAlertTypes(OrgCodeUtil.getOrgCodeOrDefault(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                parseAlertTypes(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                NetworkResponseHandler.handleResponse(25, InfoActivity.this, errorCode, errorMsg);
            }

            private void parseAlertTypes(String result) {
                //第一个空
                AlertType type = new AlertType();
                type.setAlertTypeName("");
                type.setAlertTypeId("");
                alertTypes.add(type);
                if(!StringUtils.isEmpty(result)) {
                    // Server types are appended after the placeholder only when the response text
                    // is non-empty. Otherwise alertTypes holds just the placeholder.
                    alertTypes.addAll(GsonUtil.fromJsonType(result, new TypeToken<List<AlertType>>() {}));
                }
                // typeNames mirrors alertTypes in order, so a left-filter index maps straight back
                // to alertTypes.
                for (int i = 0; i < alertTypes.size(); i++) {
                    typeNames.add(alertTypes.get(i).getAlertTypeName());
                }
                // The first request uses the current car's hardware id directly, days "0" and the
                // placeholder type at index 0, instead of the selected indices.
                loadAlerts(pageNumber + "", "40", getStartTime(), DateUtils.getCurrentDate() + "" +DateUtils.getCurrentTime()+ "+08:00",
                        AppContext.userCarsMessage.getVehicleHWId(), 0 + "", alertTypes.get(0).getAlertTypeId());

                // carIndex is set after the first request has been sent. If several plates match,
                // the last one wins; if none matches, it stays 0.
                for (int i = 0; i < plates.size(); i++) {
                    if (StringUtils.isEqual(plates.get(i), AppContext.userCarsMessage.getLicensePlate())) {
                        carIndex = i;
                    }
                }
            }
        });
    }


    private String getStartTime() {
        // The start moment is 182 days before now, written as its date part, then its time part,
        // then "+08:00".
        return DateUtils.toDateString(DateUtils.addDays(-182)) + "" + DateUtils.toTimeString(DateUtils.addDays(-182)) + "+08:00";
    }

    private void loadAlerts(String pageNumber, String pageSize, String startTime, String endTime, String vehicleHWId, String days, String alertTypeId) {
        // The check keeps the dialog from being shown again when loadAlertTypes has already opened
        // it.
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        VehicleApi apiService = new VehicleApi();
        apiService.filterAlerts(pageNumber, pageSize, startTime, endTime, vehicleHWId, days, alertTypeId, "1", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                // Both indicators are stopped whichever gesture started the request, so neither
                // stays spinning.
                listView.stopRefresh();
                listView.stopLoadMore();
                parseAlerts(result);
                SimpleDateFormat format = new SimpleDateFormat("");
                Date currentTime = new Date(System.currentTimeMillis());
                String str = format.format(currentTime);
                listView.setRefreshTime(""+str);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Code 202 empties the list and shows a no-history toast. Any other error code
                // only stops the indicators and leaves the current rows in place.
                if(errorCode == 202) {
                    alerts.clear();
                    adapter.notifyDataSetChanged();
                    AppInitHelper.showToast(InfoActivity.this, "暂无历史数据");
                }
            }

            private void parseAlerts(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if(!StringUtils.isEmpty(result)) {
                        // The qualified name is needed because the pageNumber parameter shadows
                        // the field. Page 1 replaces the rows; later pages append to them.
                        if (InfoActivity.this.pageNumber == 1) {
                            alerts.clear();
                        }
                        // The "alerts" member of the response object is parsed as a list and
                        // passed through AlertHelper.toHistoryList before it is added.
                        List<AlertsHistory> page = AlertHelper.toHistoryList(GsonUtil.fromJsonType(object.getString("alerts"), new TypeToken<List<AlertsHistory>>() {
                        }));
                        alerts.addAll(page);
                        // Load-more is enabled or disabled from this page's size alone.
                        updatePullLoad(page);
                    }
                    // The adapter is notified even when the response text was empty and nothing
                    // changed.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updatePullLoad(List<AlertsHistory> page) {
        // 本页不满一页（40 条）即已到最后一页
        if (page.size() >= 40) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    private void setupFilters() {
        // Each listener stores its selection index first, then calls onFilterSelected, which reads
        // that index when it builds the request.
        leftFilter.setOnSelectListener(new LeftFilterView.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText, int index) {
                alertTypeIndex = index;
                onFilterSelected(leftFilter, showText);

            }
        });
        middleFilter.setOnSelectListener(new MiddelFilterView.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText, int index) {
                // The plate and the car index come from the same index because plates and
                // vehicleIds are parallel.
                licensePlate = plates.get(index);
                carIndex = index;
                onFilterSelected(middleFilter, showText);

            }
        });
        rightFilter.setOnSelectListener(new RightFilterView.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText, int index) {
                daysIndex = index;
                onFilterSelected(rightFilter, showText);
            }
        });

    }

    private void onFilterSelected(final View v, String showText) {

        // Closes the open dropdown, updates the tab title, then reloads from page 1 with the
        // current selections.
        expandTabView.closeTab();
        int index = indexOfFilter(v);
        if(index >= 0) {
            // The title is set only when the shown text differs from it.
            if (!expandTabView.getTitle(index).equals(showText)) {
                expandTabView.setTitle(showText, index);
            }
        }
        pageNumber = 1;
        if(!ListUtils.isEmpty(vehicleIds)) {
            if(!ListUtils.isEmpty(alertTypes)) {
                loadAlerts(pageNumber + "", "40", getStartTime(), DateUtils.getCurrentDate() + "" +DateUtils.getCurrentTime()+ "+08:00",
                        vehicleIds.get(carIndex), daysIndex + "", alertTypes.get(alertTypeIndex).getAlertTypeId());
            }
        }
    }

    private int indexOfFilter(View filter) {
        // Compares by reference. A view that is not in filterViews gives -1, which leaves the
        // titles alone but still reloads.
        for (int i = 0; i < filterViews.size(); i++) {
            if (filterViews.get(i) == filter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title closes the screen. The right title only clears the local list; it
            // makes no network call.
            case R.id.TextView_title:
                finish();
                break;
            case R.id.TextView_title_right:
                alerts.clear();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

}
