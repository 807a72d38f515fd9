/*
 * Shows one vehicle's trips within a chosen time window, lists them in reverse of the server's
 * order, and lets the user open a trip's track or hide it. Two date pickers edit the start and end
 * text fields. These fields hold the window as "yyyy-MM-dd HH:mm:ss" strings, and the pickers
 * limit the span to seven days. The refresh icon and the query button read those fields, call the
 * trip-list API, and refill the shared carRoutes list that backs the adapter. Each row
 * reverse-geocodes its start and end coordinates asynchronously and shows times shifted by eight
 * hours, and the header shows the summed mileage.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.CarRoute;
import com.mh.library.network.api.VehicleApi;
import com.mh.library.network.GsonUtil;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.DateUtils;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车记录页面
 */
public class CarRouteRecordActivity extends BaseActivity implements OnClickListener, OnGetGeoCoderResultListener {
    /**
     * startTimeText and endTimeText hold the query window: queryRoutes and both picker listeners
     * parse their current text rather than keeping the range elsewhere.
     */
    private TextView titleView, startTimeText, endTimeText;//开始时间、结束时间
    private ListView listView;//行车记录ListView

    private AbstractListAdapter routeAdapter;//行车记录Adapta

    /**
     * The same object is passed to createAdapter, and queryRoutes clears and refills it in place
     * before calling notifyDataSetChanged. Rows and click handlers index it in reverse, at size -
     * (position + 1).
     */
    private List<CarRoute> carRoutes = null;
    private List<String> startTimeList, endTimeList;

    private DatePickerDialog.OnDateSetListener startPickerListener, endPickerListener; //开始或结束日期选择器

    private SimpleDateFormat dateFormat; //日期格式

    /**
     * The date last chosen in the start picker, with the month 0-based as Calendar and DatePicker
     * use it. initViews seeds it with today, and onCreateDialog uses it as the picker's initial
     * date.
     */
    private Integer pickYear, pickMonth, pickDay;

    private TextView totalDistanceView;//总里程
    private ImageView refreshImage; //刷新
    private Dialog loadingDialog = null;//加载ProgressDialog
    //筛选条件部分
    private ViewGroup screenQueryView, startTimeLayout, endTimeLayout;
    private Button startQueryButton;
    private GeoCoder mSearch = null; // 地址解析
    private TextView titleCenterView;


    //时间比较
    private long rangeStartMillis, rangeEndMillis, nowMillis;
    private String returnjson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.test_activity);
        initViews();

        loadingDialog = LoadingDialog.create(CarRouteRecordActivity.this, "");
        // initViews must run first because setTimeRange writes into the text views it looks up.
        // The default window runs from one day back to now, and no query is sent until the refresh
        // icon or query button is tapped.
        setTimeRange(defaultStartTime(), DateUtils.getCurrentDate() + " " + DateUtils.getCurrentTime());
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // The pattern the picker listeners use to parse both range fields, so the text written by
        // setTimeRange and showStartTime must match it.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        //当前系统时间
        pickYear = calendar.get(Calendar.YEAR);
        pickMonth = calendar.get(Calendar.MONTH);
        pickDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 总里程Textview
        totalDistanceView = (TextView) findViewById(R.id.total_distance);
        //刷新按钮
        refreshImage = (ImageView) findViewById(R.id.refresh_img);
        //标题栏——返回按钮
        titleView = (TextView) findViewById(R.id.TextView_title);
        titleView.setOnClickListener(this);
        //中间部分Textview
        titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterView.setText(com.mh.library.R.string.mh_driving_record);
        titleCenterView.setVisibility(View.VISIBLE);
        //筛选条件部分
        screenQueryView = (ViewGroup) findViewById(R.id.screen_query);
        startTimeText = (TextView) screenQueryView.findViewById(R.id.route_start_time);
        endTimeText = (TextView) screenQueryView.findViewById(R.id.route_end_time);
        startTimeLayout = (ViewGroup) screenQueryView.findViewById(R.id.start_time);
        endTimeLayout = (ViewGroup) screenQueryView.findViewById(R.id.end_time);
        startQueryButton = (Button) screenQueryView.findViewById(R.id.start_query_btn);
        //行车记录ListView
        listView = (ListView) findViewById(R.id.car_route_list);
        //实例化地址解析类
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        initData();//初始化控件数据
        bindItemListeners(); //添加listeners
        bindRefreshClick();//绑定刷新Imageview
    }

    /**
     * 初始化控件数据
     */
    private void initData() {
        startTimeList = new ArrayList<String>();
        endTimeList = new ArrayList<String>();
        carRoutes = new ArrayList<CarRoute>();
        routeAdapter = createAdapter(carRoutes);
        // The list starts empty, so nothing is shown until a query succeeds.
        listView.setAdapter(routeAdapter);
    }

    //设置默认起始时间，查询一天的数据
    private String defaultStartTime() {
        // The start is built from a one-day-back value, split into date and time parts joined by a
        // space, which matches the layout dateFormat parses.
        return DateUtils.toDateString(DateUtils.addDays(-1)) + " " + DateUtils.toTimeString(DateUtils.addDays(-1));
    }

    /**
     * 绑定刷新按钮
     */
    private void bindRefreshClick() {
        refreshImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh re-queries with the current fields without showing the loading dialog;
                // onSuccess dismisses that dialog only if it is showing.
                queryRoutes();
            }
        });
    }

    /**
     * 设置起止时间
     *
     * @param startTime
     * @param endTime
     */
    private void setTimeRange(String startTime, String endTime) {
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
    }

    /**
     * Counts getItemView calls; queryRoutes resets it to 0 once it reaches carRoutes.size() - 1 or
     * more.
     */
    private int loadedCount = 0;

    /**
     * 创建AbstractListAdapter类创建自定义ListViewAdapter
     *
     * @param list
     * @return
     */
    private AbstractListAdapter createAdapter(List<CarRoute> list) {
        return new AbstractListAdapter(CarRouteRecordActivity.this, list) {
            @Override
            public View getItemView(int position, View convertView, ViewGroup parent) {
                // Rows appear in reverse list order: with 5 routes, position 0 maps to index 4 and
                // position 4 to index 0. The click and long-click handlers use the same mapping.
                final CarRoute route = (CarRoute) items.get(items.size() - (position + 1));
                RouteViewHolder holder;
                // A recycled row brings its holder in the tag, so the seven views are not looked
                // up again on each scroll.
                if (null == convertView) {
                    holder = new RouteViewHolder();
                    convertView = LayoutInflater.from(CarRouteRecordActivity.this).inflate(R.layout.route_record_list_adapter, null);
                    holder.bindViews(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (RouteViewHolder) convertView.getTag();
                }

                // Each bind starts two asynchronous reverse geocodes. fillAddress retags the
                // address views, so late results for the route a recycled row used to show are
                // dropped.
                fillAddress(holder.startAddressView, holder.startDetailView, route.getStartLat(), route.getStartLon());
                fillAddress(holder.endAddressView, holder.endDetailView, route.getEndLat(), route.getEndLon());
                holder.startTimeView.setText(formatTime(route.getStartTime()));
                holder.endTimeView.setText(formatTime(route.getEndTime()));
                holder.mileageView.setText(route.getTotalMileage());

                loadedCount++;
                return convertView;
            }
        };
    }

    /**
     * 将服务器返回的时间加8小时后格式化
     *
     * @param time
     * @return
     */
    private String formatTime(String time) {
        // Null or empty times are returned unchanged.
        if (!StringUtils.isEmpty(time)) {
            time = time.replace("", " ");
            time = time.substring(0, time.length() - 1);
            Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm:ss");
            // Adds eight hours to the parsed time, so 10:00:00 is shown as 18:00:00, and any time
            // after 16:00 rolls into the next day.
            date = DateUtils.addHours(date, 8);
            time = DateUtils.format(date, "yyyy-MM-dd HH:mm:ss");
        }
        return time;
    }

    /**
     * 绑定各个控件的listener
     */
    private void bindItemListeners() {
        startTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids 0 and 1 select the start or end picker in onCreateDialog.
                showDialog(0);

            }
        });
        endTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);

            }
        });
        startQueryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button shows the loading dialog before querying; both queryRoutes
                // callbacks dismiss it.
                loadingDialog.show();
                queryRoutes();
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same reversed index as getItemView, so the trip matches the tapped row.
                String tripId = carRoutes.get(carRoutes.size() - (position + 1)).getTripId();
                String tripMileage = carRoutes.get(carRoutes.size() - (position + 1)).getTotalMileage();
                // Trips with mileage "0" or no mileage don't open the track page; the others pass
                // their id under the "TripId" extra.
                if (StringUtils.isEqual(tripMileage, "0") || StringUtils.isEmpty(tripMileage)) {
                    AppInitHelper.showToast("");
                } else {
                    Intent intent = new Intent(CarRouteRecordActivity.this, CarDricingTrackActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("TripId", tripId);
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog dialog = new AlertDialog.Builder(CarRouteRecordActivity.this)
                        .setTitle("删除行车记录？")
                        .setNegativeButton("", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })

                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position was captured when the long click opened the dialog; the
                                // reversed index is computed from it here and again in onSuccess.
                                String tripId = carRoutes.get((carRoutes.size() - (position + 1))).getTripId();
                                // The trip is removed locally only after the server call succeeds;
                                // on error the list and total stay as they are.
                                new VehicleApi().hideTraces(
                                        AppContext.userCarsMessage.getVehicleHWId(),
                                        tripId,
                                        new ResponseCallback() {
                                            @Override
                                            public void onSuccess(String responseJson) {
                                                carRoutes.remove(carRoutes.size() - (position + 1));
                                                routeAdapter.notifyDataSetChanged();
                                                // Recomputes the header total from the remaining
                                                // routes.
                                                updateTotalMileage();
                                            }

                                            @Override
                                            public void onError(int errorNo, String strMsg) {

                                            }
                                        });
                            }
                        }).create();
                dialog.show();
                return true;
            }
        });


    }

    /**
     * 获取行车记录总里程
     */
    private void updateTotalMileage() {
        // Sums the mileage strings as ints and skips empty ones, so "12", "" and "30" give 42.
        // Each non-empty value must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        int totalDistance = 0;
        for (CarRoute route : carRoutes) {
            if (!StringUtils.isEmpty(route.getTotalMileage())) {
                totalDistance += Integer.parseInt(route.getTotalMileage());
            }
        }
        totalDistanceView.setText("" + totalDistance + "");
    }

    /**
     * 根据筛选条件查询行车记录
     */
    private void queryRoutes() {
        LogUtils.log("routeStartTime", "routeStartTime=" + startTimeText.getText().toString()
                .replace(" ", "") + "+08:00");
        LogUtils.log("routeEndTime", "routeEndTime=" + endTimeText.getText().toString()
                .replace(" ", "") + "+08:00");
        // Spaces are removed from each field and "+08:00" is appended, so text laid out as
        // "yyyy-MM-dd HH:mm:ss" is sent as yyyy-MM-ddHH:mm:ss+08:00.
        new VehicleApi().listTrips(
                startTimeText.getText().toString().replace(" ", "") + "+08:00",
                endTimeText.getText().toString().replace(" ", "") + "+08:00",
                "1",
                AppContext.userCarsMessage.getVehicleHWId(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseJson) {
                        Log.d("", responseJson);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            if (loadedCount >= carRoutes.size() - 1) {
                                loadedCount = 0;
                            }
                            // The JSON is parsed before the list is cleared, so malformed JSON
                            // keeps the previous routes. A missing "trips" key throws after the
                            // clear and leaves the list empty.
                            JSONObject src = new JSONObject(responseJson);
                            carRoutes.clear();
                            carRoutes.addAll(GsonUtil.fromJsonType(src.getString("trips"), new TypeToken<List<CarRoute>>() {
                            }));
                            if (carRoutes.isEmpty()) {
                                AppInitHelper.showToast("暂无行车记录");
                            }
                            Log.d("", carRoutes.toString());
                            // The total and the adapter are refreshed on both the normal path and
                            // the JSON-error path, so the header always matches whatever carRoutes
                            // now holds.
                            sumMileage();
                            routeAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (carRoutes.isEmpty()) {
                                AppInitHelper.showToast("暂无行车记录");
                            }
                            sumMileage();
                            routeAdapter.notifyDataSetChanged();
                        }
                    }

                    // Performs the same summation as updateTotalMileage, scoped to this callback.
                    private void sumMileage() {
                        int totalDistance = 0;
                        for (CarRoute route : carRoutes) {
                            if (!StringUtils.isEmpty(route.getTotalMileage())) {
                                totalDistance += Integer.parseInt(route.getTotalMileage());
                            }
                        }
                        totalDistanceView.setText("" + totalDistance + "");
                    }

                    @Override
                    public void onError(int errorNo, String strMsg) {
                        // Unlike onSuccess, this dismisses the dialog unconditionally, then passes
                        // the error code and message to the shared handler.
                        loadingDialog.dismiss();
                        NetworkResponseHandler.handleResponse(
                                9, CarRouteRecordActivity.this, errorNo, strMsg);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // The title text acts as the back button.
        if (v.getId() == R.id.TextView_title) {
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android's managed-dialog mechanism calls this only on the first showDialog for an id and
        // reuses that dialog afterwards, so pickYear, pickMonth and pickDay set the initial date
        // only at that first opening. Any other id yields null.
        switch (id) {
            case 0:
                return new DatePickerDialog(CarRouteRecordActivity.this, startPickerListener,
                        pickYear, pickMonth, pickDay);
            case 1:
                return new DatePickerDialog(CarRouteRecordActivity.this, endPickerListener,
                        pickYear, pickMonth, pickDay);
        }
        return null;
    }

    /**
     * 将选中的日期显示为开始时间
     */
    private void showStartTime() {
        // The month is stored 0-based, hence the + 1. The time part is the current time of day,
        // not the time previously in the field.
        startTimeText.setText(pickYear + "-" + padTwoDigits(pickMonth + 1) + "-" +
                padTwoDigits(pickDay) + " " + DateUtils.getCurrentTime());
    }

    /**
     * Integer类型转换成String，不足两位时前面补0
     *
     * @param digit
     * @return
     */
    private String padTwoDigits(Integer digit) {
        // Only one-character strings are padded: 5 becomes "05" and 12 stays "12".
        return digit.toString().length() == 1 ? "0" + digit : "" + digit;
    }

    {
        /**
         * 开始时间picker
         */
        startPickerListener = new DatePickerDialog.OnDateSetListener() {
            // Both listeners are assigned in an instance initializer, which runs during
            // construction, so they exist before onCreate and before showDialog hands them to the
            // pickers. 604800000 ms equals 7 × 24 × 3600 × 1000, that is, seven days.
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Resetting before parsing means a ParseException leaves the remaining values at 0
                // rather than at those of an earlier pick.
                rangeStartMillis = 0;
                rangeEndMillis = 0;
                nowMillis = 0;

                pickYear = year;
                pickMonth = month;
                pickDay = day;
                try {
                    // The new start pairs the picked date with the current time of day. The end
                    // comes from the field, and now from the current date and time.
                    rangeStartMillis = dateFormat.parse(pickYear + "-" +
                            padTwoDigits(pickMonth + 1) + "-" + padTwoDigits(pickDay)
                            + " " + DateUtils.getCurrentTime()).getTime();
                    rangeEndMillis = dateFormat.parse((String) endTimeText.getText()).getTime();
                    nowMillis = dateFormat.parse(DateUtils.getCurrentDate() + " " + DateUtils.getCurrentTime()).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A start at or after now is rejected with a toast and the fields stay unchanged,
                // although pickYear, pickMonth and pickDay already hold the new date.
                if (nowMillis - rangeStartMillis <= 0) {
                    AppInitHelper.showToast(CarRouteRecordActivity.this, "起始时间不能大于当前时间！");
                } else if (nowMillis - rangeStartMillis <= 604800000) {
                    if (rangeEndMillis - rangeStartMillis > 0
                            && nowMillis - rangeEndMillis >= 0) {
                        showStartTime();
                    } else {
                        setTimeRange(pickYear + "-" + padTwoDigits(pickMonth + 1) + "-" + padTwoDigits(pickDay) + " " + DateUtils.getCurrentTime(), DateUtils.getCurrentDate() + " " + DateUtils.getCurrentTime());
                    }
                } else {
                    // The start lies more than seven days ago. The end is kept if it falls more
                    // than zero and at most seven days after the new start; otherwise it moves to
                    // exactly seven days after it. With a start ten days ago and the end at now,
                    // the span is ten days, so the end becomes three days ago.
                    if (rangeEndMillis - rangeStartMillis > 0 && rangeEndMillis - rangeStartMillis <= 604800000) {
                        showStartTime();
                    } else {
                        rangeEndMillis = rangeStartMillis + 604800000;
                        String endTime = DateUtils.toDateTimeString(rangeEndMillis);

                        setTimeRange(pickYear + "-" + padTwoDigits(pickMonth + 1) + "-" + padTwoDigits(pickDay) + " " + DateUtils.getCurrentTime(), endTime);
                    }
                }
            }
        };
        /**
         * 结束时间picker
         */
        endPickerListener = new DatePickerDialog.OnDateSetListener() {

            // Unlike the start picker, this listener leaves pickYear, pickMonth and pickDay
            // unchanged and checks the picked end against the existing start.
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                rangeStartMillis = 0;
                rangeEndMillis = 0;
                nowMillis = 0;
                try {
                    // The start is parsed from its field, and the picked end gets the current time
                    // of day.
                    rangeStartMillis = dateFormat.parse((String) startTimeText.getText()).getTime();
                    rangeEndMillis = dateFormat.parse(year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day) + " " + DateUtils.getCurrentTime()).getTime();
                    nowMillis = dateFormat.parse(DateUtils.getCurrentDate() + " " + DateUtils.getCurrentTime()).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The span is greater than zero and at most seven days: the end is accepted unless
                // it lies in the future.
                if (rangeEndMillis - rangeStartMillis <= 604800000 && rangeEndMillis - rangeStartMillis > 0) {
                    if (rangeEndMillis > nowMillis) {
                        AppInitHelper.showToast(CarRouteRecordActivity.this, "结束时间不能大于当前时间");
                    } else {
                        endTimeText.setText(year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day) + " " + DateUtils.getCurrentTime());
                    }
                } else {
                    // The span is zero, negative or over seven days. A future end is still
                    // rejected; otherwise the start moves to exactly seven days before the end.
                    // With a start ten days ago and an end picked one day ago, the span is nine
                    // days, so the start becomes eight days ago.
                    if (rangeEndMillis > nowMillis) {
                        AppInitHelper.showToast(CarRouteRecordActivity.this, "结束时间不能大于当前时间");
                    } else {
                        rangeStartMillis = rangeEndMillis - 604800000;
                        String startTime = DateUtils.toDateTimeString(rangeStartMillis);
                        setTimeRange(startTime, year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day) + " " + DateUtils.getCurrentTime());
                    }
                }
            }
        };
    }

    /**
     * view holder
     */
    class RouteViewHolder {
        TextView startAddressView, startDetailView, startTimeView,
                endAddressView, endDetailView, endTimeView, mileageView;

        /**
         * Finds the seven row views once per inflated row; getItemView keeps this holder as the
         * row's tag.
         */
        public void bindViews(View convertView) {
            startAddressView = (TextView) convertView.findViewById(R.id.start_address_name);
            startDetailView = (TextView) convertView.findViewById(R.id.start_detailed_address_name);
            startTimeView = (TextView) convertView.findViewById(R.id.start_drive_time);
            endAddressView = (TextView) convertView.findViewById(R.id.end_address_name);
            endDetailView = (TextView) convertView.findViewById(R.id.end_detailed_address_name);
            endTimeView = (TextView) convertView.findViewById(R.id.end_drive_time);
            mileageView = (TextView) convertView.findViewById(R.id.mileage);
        }

    }

    //================地址处理=================================
    public void fillAddress(final TextView addressView, final TextView detailView, final String lat, final String lon) {
        // 行被复用后，迟到的解析结果不再写入
        addressView.setTag(lat + "," + lon);
        // Null or empty coordinates clear both views without geocoding. Non-numeric strings would
        // make Double.parseDouble throw.
        if (!StringUtils.isEmpty(lat) && !StringUtils.isEmpty(lon)) {
            // A new GeoCoder is created per call, so each request's listener captures this row's
            // views and coordinates. It is destroyed in the callback.
            final GeoCoder geoCoder = GeoCoder.newInstance();
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // The tag changes when the row is rebound, so a mismatch means the result
                    // belongs to an earlier route: the coder is released and nothing is written.
                    if (!(lat + "," + lon).equals(addressView.getTag())) {
                        geoCoder.destroy();
                        return;
                    }
                    try {
                        LogUtils.log("反向地址查询结果:", result.getAddress());
                        // The short address is the province and city joined by a space; the full
                        // address goes to the detail view.
                        String address = result.getAddressDetail().province.concat(" ".concat(result.getAddressDetail().city));
                        if (StringUtils.isEmpty(address)) {
                            addressView.setText("");
                        } else {
                            addressView.setText(address);
                        }
                        address = result.getAddress();
                        if (StringUtils.isEmpty(address)) {
                            detailView.setText("");
                        } else {
                            detailView.setText(address);
                        }
                        geoCoder.destroy();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                }
            });
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        } else {
            addressView.setText("");
            detailView.setText("");
        }
    }
    //================地址处理=================================


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }
}
