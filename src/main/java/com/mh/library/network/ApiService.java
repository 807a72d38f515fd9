/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Each method maps to a path
 * relative to the Retrofit base URL and returns a Call<String> holding the raw response body,
 * which callers execute or enqueue and then parse, for instance with GsonUtil. Request data comes
 * from maps built by RequestParams. GET methods put every entry in the query string, and
 * form-encoded POST methods put them in the body. Retrofit rejects a null key or value in these
 * maps when the request is built, so every builder value must be non-null. Several methods share
 * one path and differ only in the map the caller supplies.
 */
package com.mh.library.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit creates the implementation at runtime. Each method invocation returns a new Call that
 * can be executed only once, so a retry needs clone() or a fresh invocation.
 */
public interface ApiService {

    /**
     * The String type parameter needs a converter on the Retrofit instance that yields plain
     * strings, and no JSON mapping happens at this layer.
     */
    @GET("vehicle/DialAllList")
    Call<String> listDialAll(@QueryMap Map<String, String> params);


    /**
     * updateSwitch and updateSwitchSetting build identical requests to the same path, so which one
     * a caller picks changes nothing that is sent; only the map does.
     */
    @GET("vehicle/updateSwitch")
    Call<String> updateSwitch(@QueryMap Map<String, String> params);

    @GET("vehicle/updateSwitch")
    Call<String> updateSwitchSetting(@QueryMap Map<String, String> params);

    @GET("sysmgr/installPicList")
    Call<String> listInstallPics(@QueryMap Map<String, String> params);

    @GET("logout")
    Call<String> logout(@QueryMap Map<String, String> params);

    @GET("changePassword")
    Call<String> changePassword(@QueryMap Map<String, String> params);

    @GET("clearLoginFlag")
    Call<String> clearLoginFlag(@QueryMap Map<String,String> params);

    @GET("news")
    Call<String> listNews(@QueryMap Map<String, String> params);

    @GET("news/searchNewsById")
    Call<String> getNewsById(@QueryMap Map<String, String> params);

    @GET("package/packageList")
    Call<String> listPackages(@QueryMap Map<String, String> params);

    @GET("weixin/payOrder")
    Call<String> payOrder(@QueryMap Map<String, String> params);

    @GET("package/orderHistory")
    Call<String> listOrderHistory(@QueryMap Map<String, String> params);

    @GET("verifyPhoneNumber")
    Call<String> verifyPhoneNumber(@QueryMap Map<String, String> params);

    @GET("reqSmsCode")
    Call<String> requestSmsCode(@QueryMap Map<String, String> params);

    @GET("verifyUsername")
    Call<String> verifyUsername(@QueryMap Map<String, String> params);

    @GET("verifyEmail")
    Call<String> verifyEmail(@QueryMap Map<String, String> params);

    @GET("register/termsOfService")
    Call<String> getTermsOfService(@QueryMap Map<String, String> params);

    @GET("register")
    Call<String> register(@QueryMap Map<String, String> params);

    @GET("vehicleControl/vehicleTimeStart")
    Call<String> saveVehicleTimeStart(@QueryMap Map<String, String> params);

    @GET("vehicleControl/vehicleTimeStartSearch")
    Call<String> searchVehicleTime(@QueryMap Map<String, String> params);

    @GET("vehicleControl/vehicleTimeStartDelete")
    Call<String> deleteVehicleTime(@QueryMap Map<String, String> params);

    @GET("vehicles/getPeccancyInfo")
    Call<String> getPeccancyInfo(@QueryMap Map<String, String> params);

    @GET("appVersion")
    Call<String> getAppVersion(@QueryMap Map<String, String> params);

    /**
     * This is the only method with a header map: the Authorization and X-WSSE headers from
     * RequestParams.wsseHeaders travel alongside the query built by loginParams, which carries no
     * token.
     */
    @GET("login")
    Call<String> login(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

    @GET("get7niuToken")
    Call<String> get7niuToken(@QueryMap Map<String, String> params);

    @GET("save7niu")
    Call<String> save7niu(@QueryMap Map<String, String> params);

    @GET("contacts")
    Call<String> listContacts(@QueryMap Map<String, String> params);

    @GET("vehicles/choseVehicle")
    Call<String> chooseVehicle(@QueryMap Map<String, String> params);

    @GET("vehicle/controls")
    Call<String> controlVehicle(@QueryMap Map<String, String> params);

    @GET("vehicle/positions")
    Call<String> listPositions(@QueryMap Map<String, String> params);

    @GET("vehicles/delBoundVehicle")
    Call<String> delBoundVehicle(@QueryMap Map<String, String> params);

    @GET("vehicles/delBoundUser")
    Call<String> delBoundUser(@QueryMap Map<String, String> params);

    @GET("brands")
    Call<String> listBrands(@QueryMap Map<String, String> params);

    @GET("models")
    Call<String> listModels(@QueryMap Map<String, String> params);

    @GET("styles")
    Call<String> listStyles(@QueryMap Map<String, String> params);


    /**
     * Unlike the GET methods, this sends the map as an application/x-www-form-urlencoded body. The
     * binding, transfer and rescue telephone methods below follow the same pattern.
     */
    @FormUrlEncoded
    @POST("advice/addAdvice")
    Call<String> addAdvice(@FieldMap Map<String, String> params);
    @GET("advice/addScore")
    Call<String> addScore(@QueryMap Map<String, String> params);
    @GET("sendFindPassWordOrUserSmsCode")
    Call<String> sendFindPasswordSmsCode(@QueryMap Map<String, String> params);
    @GET("valFindPassWordOrUser")
    Call<String> verifyFindPasswordUser(@QueryMap Map<String, String> params);
    @FormUrlEncoded
    @POST("vehicles/boundKey")
    Call<String> boundKey(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("vehicles/unboundKey")
    Call<String> unboundKey(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("vehicles/addVehicleBoundInfoEx")
    Call<String> addVehicleBoundInfo(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("vehicles/vehicleTransfer")
    Call<String> transferVehicle(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("vehicles/rescueTelephoneSetting")
    Call<String> setRescueTelephone(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("vehicles/delRescueTelephone")
    Call<String> delRescueTelephone(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("vehicles/queryRescueTelephone")
    Call<String> queryRescueTelephone(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("vehicles/updateVehicleBoundInfo")
    Call<String> updateVehicleBoundInfo(@FieldMap Map<String, String> params);



    @GET("vehicles/boundEq")
    Call<String> boundEquipment(@QueryMap Map<String, String> params);
    @GET("vehicles/boundVehicle")
    Call<String> boundVehicle(@QueryMap Map<String, String> params);
    @GET("vehicles/getAppMessage")
    Call<String> getAppMessage(@QueryMap Map<String, String> params);
    /**
     * These four methods all target vehicles/settingsB8, so the request's effect depends entirely
     * on the parameter map. RequestParams.bluetoothPasswordParams builds one such map, with
     * vehicle_id and jsonStr.
     */
    @GET("vehicles/settingsB8")
    Call<String> setBluetoothPassword(@QueryMap Map<String, String> params);
    @GET("vehicles/settingsB8")
    Call<String> sendB4A0Command(@QueryMap Map<String, String> params);
    @GET("vehicles/settingsB8")
    Call<String> sendB40BCommand(@QueryMap Map<String, String> params);
    @GET("vehicles/settingsB8")
    Call<String> setVehicleModel(@QueryMap Map<String, String> params);
    @GET("vehicles/setBluetoothName")
    Call<String> setBluetoothName(@QueryMap Map<String, String> params);
    @GET("vehicles/searchVehicleByUser")
    Call<String> searchVehiclesByUser(@QueryMap Map<String, String> params);
    @GET("vehicle/alerts/filterAlertsTypes")
    Call<String> filterAlertTypes(@QueryMap Map<String, String> params);
    @GET("vehicle/filterAlerts")
    Call<String> filterAlerts(@QueryMap Map<String, String> params);
    @GET("vehicles/searchBoundUsers")
    Call<String> searchBoundUsers(@QueryMap Map<String, String> params);
    @GET("vehicle/newSwitchList")
    Call<String> listNewSwitches(@QueryMap Map<String, String> params);
    @GET("vehicle/trips")
    Call<String> listTrips(@QueryMap Map<String, String> params);
    @GET("vehicle/traces")
    Call<String> listTraces(@QueryMap Map<String, String> params);

    @GET("vehicle/status")
    Call<String> getVehicleStatus(@QueryMap Map<String, String> params);
    @GET("vehicles/matchEq")
    Call<String> matchEquipment(@QueryMap Map<String, String> params);
    @GET("vehicles/authorizeControl")
    Call<String> authorizeControl(@QueryMap Map<String, String> params);
    /**
     * searchSettingA and searchSettingB send the same GET to vehicle/searchSetting, and any
     * difference lies in the caller's parameters.
     */
    @GET("vehicle/searchSetting")
    Call<String> searchSettingA(@QueryMap Map<String, String> params);
    @GET("vehicle/searchSetting")
    Call<String> searchSettingB(@QueryMap Map<String, String> params);
    @GET("vehicle/hideTraces")
    Call<String> hideTraces(@QueryMap Map<String,String> params);
    @GET("vehicle/factoryValPwd")
    Call<String> factoryValidatePassword(@QueryMap Map<String,String> params);
    @GET("vehicles/getFactoryVersion")
    Call<String> getFactoryVersion(@QueryMap Map<String, String> params);
    @GET("vehicle/queryConfigByType")
    Call<String> queryConfigByType(@QueryMap Map<String, String> params);

    
}
