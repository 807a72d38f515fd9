/*
 * Builds the string maps that ApiService sends as query parameters, form fields or headers, one
 * builder per request shape. The shared state is the static token: builders that start from
 * baseParams copy it in when it is non-empty, while builders that start from a new HashMap never
 * send it, whatever its value. Every call returns a fresh mutable HashMap, so a caller can add or
 * overwrite keys before passing it on. The token has to be assigned before a token-bearing map is
 * built, because maps built earlier keep what they copied.
 */
package com.mh.library.network;

import android.text.TextUtils;

import com.mh.library.util.DateUtils;
import com.mh.library.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数
 */
public class RequestParams {

    /**
     * Static, so every RequestParams instance shares it and a new instance adds nothing. It starts
     * empty, so token-bearing builders send no token key until it is assigned.
     */
    public static String token = "";

    /**
     * Returns a new HashMap on each call, so callers may mutate it freely. The token is copied by
     * value, so reassigning it later leaves maps that were already built unchanged.
     */
    public Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(token)) {
            params.put("token", token);
        }
        return params;
    }

    /**
     * Identical to baseParams; adding keys here would change every caller of commonParams without
     * touching the other builders.
     */
    public Map<String, String> commonParams() {
        return baseParams();
    }

    /**
     * orgCode is stored as given. Unlike orgCodeParams and orgOnlyParams, this map also carries
     * the token.
     */
    public Map<String, String> orgParams(String orgCode) {
        Map<String, String> params = baseParams();
        params.put("orgCode", orgCode);
        return params;
    }

    /**
     * All eight values are stored unchanged, so a null argument leaves a null value in the map,
     * which Retrofit refuses when the request is created. A blank filter has to be passed as an
     * empty string instead.
     */
    public Map<String, String> alertListParams(String page, String pageSize, String date_from, String date_to
            , String vehicle_id, String order, String alertType, String coordinate) {
        Map<String, String> params = baseParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("date_from", date_from);
        params.put("date_to", date_to);
        params.put("vehicle_id", vehicle_id);
        params.put("order", order);
        params.put("alertType", alertType);
        params.put("coordinate", coordinate);
        return params;
    }

    /**
     * The JSONObject is serialised with toString into compact JSON text under jsonStr. A null
     * jsonStr throws NullPointerException here, not at send time.
     */
    public Map<String, String> equipmentParams(JSONObject jsonStr, String equipmentCode) {
        Map<String, String> params = baseParams();
        params.put("jsonStr", jsonStr.toString());
        params.put("equipmentCode", equipmentCode);
        return params;
    }

    /**
     * Same as equipmentParams, but keyed by vehicle_id instead of equipmentCode.
     */
    public Map<String, String> vehicleJsonParams(JSONObject jsonStr, String vehicle_id) {
        Map<String, String> params = baseParams();
        params.put("jsonStr", jsonStr.toString());
        params.put("vehicle_id", vehicle_id);
        return params;
    }


    /**
     * Starts from a new HashMap rather than baseParams, so this map never includes the token, even
     * when one is set.
     */
    public Map<String, String> vehicleRegisterParams(String groupCode, String model_id, String brand_id, String style_id, String vin, String engineNumber, String plateNumber, String purchaseDate) {
        Map<String, String> params = new HashMap<>();
        params.put("groupCode", groupCode);
        params.put("model_id", model_id);
        params.put("brand_id", brand_id);
        params.put("style_id", style_id);
        params.put("vin", vin);
        params.put("engineNumber", engineNumber);
        params.put("plateNumber", plateNumber);
        params.put("purchaseDate", purchaseDate);

        return params;
    }

    /**
     * Key styles differ between builders (vehicleId here, vehicle_id in others), and the names are
     * sent verbatim, so each must be kept exactly as written.
     */
    public Map<String, String> simBindParams(String equipmentCode, String vehicleId, String sim_isdn) {
        Map<String, String> params = baseParams();
        params.put("sim_isdn", sim_isdn);
        params.put("equipmentCode", equipmentCode);
        params.put("vehicleId", vehicleId);
        return params;
    }

    public Map<String, String> mobileSmsVehicleParams(String mobile, String smsCode, String vehicleId) {
        Map<String, String> params = baseParams();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        params.put("vehicleId", vehicleId);
        return params;
    }

    public Map<String, String> phoneTypeParams(String mobilePhoneNumber, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhoneNumber", mobilePhoneNumber);
        params.put("type", type);
        return params;
    }

    /**
     * type is always the literal "7". Callers cannot change it through the arguments, only by
     * putting a new value into the returned map.
     */
    public Map<String, String> clearLoginFlagParams(String mobile, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        params.put("type", "7");
        return params;
    }

    public Map<String, String> phoneParams(String mobilePhoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhoneNumber", mobilePhoneNumber);
        return params;
    }

    /**
     * No token is included. For ApiService.login this map is the query part and the headers come
     * from wsseHeaders, and mobilType is always "android".
     */
    public Map<String, String> loginParams(String udid, String orgCode, String register, String version) {
        Map<String, String> params = new HashMap<>();
        params.put("udid", udid);
        params.put("orgCode", orgCode);
        params.put("mobilType", "android");
        params.put("register", register);
        params.put("version", version);
        return params;
    }

    /**
     * The X-WSSE value comes from WsseUtils.buildWsseHeader, given the user name, the password and
     * the fixed path /api/login. The Authorization value is a constant string.
     */
    public Map<String, String> wsseHeaders(String userName, String password) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "WSSE realm=mhcs,profile=UsernameToken,type=Username");
        headers.put("X-WSSE", com.mh.library.auth.WsseUtils.buildWsseHeader(userName, password, "/api/login"));
        return headers;
    }

    public Map<String, String> userNameParams(String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        return params;
    }

    public Map<String, String> emailParams(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return params;
    }

    /**
     * mobile and smsCode are added only when TextUtils.isEmpty is false, which excludes both null
     * and empty strings; the other six keys are always put. Example: mobile "" and smsCode null
     * give a map with only userName, password, type, orgCode, udid and email, and no token.
     */
    public Map<String, String> fullRegisterParams(String userName, String mobile, String email, String password, String smsCode, String orgCode, String type, String udid) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        params.put("password", password);
        if (!TextUtils.isEmpty(smsCode)) {
            params.put("smsCode", smsCode);
        }
        params.put("type", type);
        params.put("orgCode", orgCode);
        params.put("udid", udid);
        params.put("email", email);
        return params;
    }

    /**
     * vehicleParams, vehicleInfoParams, vehicleQueryParams, vehicleDetailParams and
     * vehicleSimpleParams all produce the same keys, token and vehicle_id, and differ in name
     * only.
     */
    public Map<String, String> vehicleParams(String vehicle_id) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        return params;
    }

    public Map<String, String> vehicleInfoParams(String vehicle_id) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        return params;
    }

    public Map<String, String> vehicleTypeCoordParams(String vehicle_id, String type, String coordinate) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        params.put("type", type);
        params.put("coordinate", coordinate);
        return params;
    }

    public Map<String, String> jsonUserParams(String jsonStr, String userId) {
        Map<String, String> params = baseParams();
        params.put("jsonStr", jsonStr);
        params.put("userId", userId);
        return params;
    }

    /**
     * No token is added. appTm joins DateUtils' current date and time with a literal T and a
     * literal +08:00 suffix, so the offset in the string is not read from the device. The value is
     * taken when the map is built, not when the request is sent.
     */
    public Map<String, String> controlTimeParams(String mode, String type, String vehicle_id, String groupCode, String unFireTime, String order) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", mode);
        params.put("type", type);
        params.put("vehicle_id", vehicle_id);
        params.put("groupCode", groupCode);
        params.put("unFireTime", unFireTime);
        params.put("order", order);
        params.put("appTm", DateUtils.getCurrentDate() + "T" + DateUtils.getCurrentTime() + "+08:00");
        return params;
    }

    /**
     * This builder and the next four each return a single-key map without the token.
     */
    public Map<String, String> requestDataParams(String requestData) {
        Map<String, String> params = new HashMap<>();
        params.put("requestData", requestData);
        return params;
    }

    public Map<String, String> trunkParams(String trunk) {
        Map<String, String> params = new HashMap<>();
        params.put("trunk", trunk);
        return params;
    }

    public Map<String, String> fireParams(String fire) {
        Map<String, String> params = new HashMap<>();
        params.put("fire", fire);
        return params;
    }

    public Map<String, String> findCarParams(String findCar) {
        Map<String, String> params = new HashMap<>();
        params.put("findCar", findCar);
        return params;
    }

    public Map<String, String> lockParams(String lock) {
        Map<String, String> params = new HashMap<>();
        params.put("lock", lock);
        return params;
    }

    /**
     * A local named params would clash with the parameter, so the map is called paramMap. The
     * params argument is stored under the key "params", and vehicleSettingParams and
     * vehicleParameterParams follow the same shape with vehicle_id.
     */
    public Map<String, String> vehicleCommandParams(String vehicleId, String params) {
        Map<String, String> paramMap = baseParams();
        paramMap.put("vehicleId", vehicleId);
        paramMap.put("params", params);
        return paramMap;
    }

    public Map<String, String> tripTraceParams(String vehicle_id, String type, String trip_id, String coordinate) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        params.put("type", type);
        params.put("trip_id", trip_id);
        params.put("coordinate", coordinate);
        return params;
    }

    public Map<String, String> tripListParams(String date_from, String date_to, String coordinate, String vehicle_id) {
        Map<String, String> params = baseParams();
        params.put("date_from", date_from);
        params.put("date_to", date_to);
        params.put("coordinate", coordinate);
        params.put("vehicle_id", vehicle_id);
        return params;
    }

    public Map<String, String> vehicleQueryParams(String vehicle_id) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        return params;
    }

    /**
     * user_ids is a single string, so several ids must already be joined by the caller; this
     * method does no formatting.
     */
    public Map<String, String> boundUsersParams(String vehicle_id,String user_ids) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        params.put("user_ids", user_ids);
        return params;
    }
    public Map<String, String> modeParams(String vehicle_id,String mode,String type,String coordinate) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        params.put("mode", mode);
        params.put("type",type);
        params.put("coordinate",coordinate);
        return params;
    }
    public Map<String, String> clearBindParams(String clearBind,String udid) {
        Map<String, String> params = baseParams();
        params.put("clearBind", clearBind);
        params.put("udid", udid);
        return params;
    }

    /**
     * firstIndex and maxResult stay strings and pass through unchecked, so any offset arithmetic
     * or range limit is the caller's job.
     */
    public Map<String, String> pagedListParams(String firstIndex,String maxResult,String type,String orgId) {
        Map<String, String> params = baseParams();
        params.put("firstIndex", firstIndex);
        params.put("maxResult", maxResult);
        params.put("type", type);
        params.put("orgId", orgId);
        return params;
    }
    public Map<String, String> newsIdParams(String newsId) {
        Map<String, String> params = baseParams();
        params.put("newsId", newsId);
        return params;
    }

    public Map<String, String> equipmentVehicleParams(String equipmentCode,String vehicleId) {
        Map<String, String> params = baseParams();
        params.put("equipmentCode" , equipmentCode);
        params.put("vehicleId" , vehicleId);
        return params;
    }

    /**
     * No token. mobileType here is a different key from the mobilType that loginParams sends.
     */
    public Map<String, String> mobileTypeParams(String mobileType,String orgCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobileType" , mobileType);
        params.put("orgCode" , orgCode);
        return params;
    }
    /**
     * Carries the token together with both passwords. The values are put unchanged, with no
     * hashing or trimming here.
     */
    public Map<String, String> changePasswordParams(String oldPassword,String newPassword,String userName) {
        Map<String, String> params = baseParams();
        params.put("oldPassword" , oldPassword);
        params.put("newPassword" , newPassword);
        params.put("userName" , userName);
        return params;
    }

    /**
     * jsonStr is already a String here, unlike equipmentParams and vehicleJsonParams, which take a
     * JSONObject and serialise it.
     */
    public Map<String, String> updateParams(String updateId,String vehicleId,String jsonStr,String flag) {
        Map<String, String> params = baseParams();
        params.put("updateId" , updateId);
        params.put("vehicleId" , vehicleId);
        params.put("jsonStr" , jsonStr);
        params.put("flag" , flag);
        return params;
    }
    public Map<String, String> adviceParams(String orgCode,String aType,String aContent) {
        Map<String, String> params = baseParams();
        params.put("orgCode" , orgCode);
        params.put("aType", aType);
        params.put("aContent" , aContent);
        return params;
    }
    public Map<String, String> orgPwdParams(String orgCode,String pwd) {
        Map<String, String> params = baseParams();
        params.put("orgCode" , orgCode);
        params.put("pwd" , pwd);
        return params;
    }

    public Map<String, String> vehicleSettingParams(String vehicleId, String params) {
        Map<String, String> paramMap = baseParams();
        paramMap.put("vehicle_id", vehicleId);
        paramMap.put("params", params);
        return paramMap;
    }

    public Map<String, String> vehicleDetailParams(String vehicle_id) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        return params;
    }
    /**
     * The key here is vehicleHwId, while hardwareIdParams and scheduleParams use vehicleHw_id, so
     * the builder has to match the key the target endpoint reads.
     */
    public Map<String, String> hwIdParams(String vehicle_hw_id) {
        Map<String, String> params = baseParams();
        params.put("vehicleHwId", vehicle_hw_id);
        return params;
    }
    /**
     * type is always the literal "0", so the token is the only part that varies.
     */
    public Map<String, String> typeZeroParams() {
        Map<String, String> params = baseParams();
        params.put("type", "0");
        return params;
    }
    public Map<String, String> vehicleJsonPayloadParams(String vehicle_id, String jsonStr) {
        Map<String, String> params = baseParams();
        params.put("vehicle_id", vehicle_id);
        params.put("jsonStr", jsonStr);
        return params;
    }

    public Map<String,String> scoreParams(String orgCode,String pScore,String sScore){
        Map<String,String> params = baseParams();
        params.put("orgCode",orgCode);
        params.put("pScore",pScore);
        params.put("sScore",sScore);
        return params;
    }

    public Map<String,String> brandPackageParams(String orgCode,String brandId,String packageType){
        Map<String,String> params = baseParams();
        params.put("orgCode",orgCode);
        params.put("brandId",brandId);
        params.put("packageType",packageType);
        return params;
    }
    /**
     * price is passed as text exactly as given, with no formatting or rounding.
     */
    public Map<String,String> purchasePackageParams(String orgCode,String packId,String price,String equipCode){
        Map<String,String> params = baseParams();
        params.put("orgCode",orgCode);
        params.put("packId",packId);
        params.put("price",price);
        params.put("equipCode",equipCode);
        return params;
    }

    public Map<String,String> engineSignParams(String vehicle_id,String sign,String engineNum,String vin){
        Map<String,String> params = baseParams();
        params.put("vehicle_id",vehicle_id);
        params.put("sign",sign);
        params.put("engineNum",engineNum);
        params.put("vin",vin);
        return params;
    }

    /**
     * No token. resetPasswordParams repeats these two keys and adds smsCode, passWord and
     * findType.
     */
    public Map<String ,String> findWayParams(String findWay,String type){
        Map<String ,String > params = new HashMap<>();
        params.put("findWay" ,findWay);
        params.put("type",type);
        return params;
    }

    public Map<String ,String > resetPasswordParams(String findWay,String type,String smsCode,String passWord,String findType){
        Map<String ,String > params = new HashMap<>();
        params.put("findWay" ,findWay);
        params.put("type",type);
        params.put("smsCode",smsCode);
        params.put("passWord",passWord);
        params.put("findType",findType);
        return params;
    }

    public Map<String , String>appCodeParams(String appCode){
        Map<String,String> params = new HashMap<>();
        params.put("appCode" ,appCode);
        return params;
    }

    public Map<String , String>equipmentIdParams(String equipmentId){
        Map<String, String> params = baseParams();
        params.put("equipmentId", equipmentId);
        return params;
    }

    /**
     * Only names and a URI string are recorded; no file content is read or sent by this map.
     */
    public Map<String ,String> fileUploadParams(String userId,
                                                String fileName,
                                                String fileUri){
        Map<String ,String> params = baseParams();
        params.put("userId",userId);
        params.put("fileName",fileName);
        params.put("fileUri",fileUri);
        return params;
    }


    /**
     * The arguments come in the order vehicleId then userId, and both are strings, so swapping
     * them compiles silently; call sites need checking if this signature changes.
     */
    public Map<String ,String> userVehicleFlagParams(String vehicleId,
                                                     String userId,
                                                     String flag){
        Map<String ,String> params = baseParams();
        params.put("userId",userId);
        params.put("vehicleId",vehicleId);
        params.put("flag",flag);
        return params;
    }

    /**
     * orgCodeParams and orgOnlyParams build the same single-key map without the token; orgParams
     * is the variant that adds it.
     */
    public Map<String ,String> orgCodeParams(String orgCode){
        Map<String ,String> params = new HashMap<>();
        params.put("orgCode",orgCode);
        return params;
    }

    public Map<String ,String> vehicleParameterParams(String vehicleId , String params){
        Map<String ,String> paramMap = baseParams();
        paramMap.put("vehicle_id" ,vehicleId);
        paramMap.put("params" ,params);
        return paramMap;
    }

    /**
     * Key names mix styles (vehicleHw_id, user_id, switchFlag) and are sent verbatim. startTime
     * and weeks pass unchanged, so their format is whatever the caller supplies.
     */
    public Map<String ,String> scheduleParams(String orgCode,
                                              String vehicleHwId,
                                              String id,
                                              String startTime,
                                              String weeks,
                                              String switchFlag,
                                              String type,
                                              String userId){
        Map<String ,String> params = baseParams();
        params.put("orgCode",orgCode);
        params.put("vehicleHw_id",vehicleHwId);
        params.put("id",id);
        params.put("startTime",startTime);
        params.put("weeks",weeks);
        params.put("switchFlag",switchFlag);
        params.put("type",type);
        params.put("user_id",userId);
        return params;
    }


    public Map<String , String> hardwareIdParams(String hardwareId){
        Map<String ,String > params = baseParams();
        params.put("vehicleHw_id" , hardwareId);
        return params;
    }

    public Map<String , String>  idParams(String id){
        Map<String , String > params = baseParams();
        params.put("id" ,id);
        return params;
    }

    public Map<String, String> traceIdsParams(String vehicleId,String traceIds){
        Map<String ,String > params = baseParams();
        params.put("vehicle_id" , vehicleId);
        params.put("trace_ids" , traceIds);
        return params;
    }

    public Map<String , String > orgOnlyParams(String orgCode){
       Map<String , String > params = new HashMap<>();
       params.put("orgCode" , orgCode);
       return params;
    }

    /**
     * jsonStr is the literal B31606, then the pin unchanged, then the literal 0000; with pin
     * "1234" the value is "B3160612340000". The pin is neither checked nor padded, so its length
     * sets the length of the whole string, and a null pin makes concat throw NullPointerException.
     */
    public Map<String , String>bluetoothPasswordParams(String pin , String vehicleId){
        Map<String , String > params = baseParams();
        params.put("vehicle_id" , vehicleId);
        params.put("jsonStr" ,"B31606".concat(pin).concat("0000"));
        return params;
    }


    public Map<String , String>bluetoothNameParams(String vehicleId,String bluetoothName){
        Map<String , String > params = baseParams();
        params.put("vehicleId" , vehicleId);
        params.put("bluetoothName" ,bluetoothName);
        return params;
    }

    /**
     * keyAliasParams and keyParams share vehicleId and keyCode; only aliasName is extra here.
     */
    public Map<String  , String>keyAliasParams(String vehicleId,String keyCode,String aliasName){
        Map<String , String > params = baseParams();
        params.put("vehicleId" , vehicleId);
        params.put("keyCode" ,keyCode);
        params.put("aliasName" ,aliasName);
        return params;
    }


    public Map<String  , String> keyParams(String vehicleId,String keyCode){
        Map<String , String > params = baseParams();
        params.put("vehicleId" , vehicleId);
        params.put("keyCode" ,keyCode);
        return params;
    }

    public Map<String , String> styleParams(String styleId){
        Map<String , String > params = baseParams();
        params.put("styleId" ,styleId);
        return params;
    }

    public Map<String , String> brandParams(String brandId){
        Map<String , String > params = baseParams();
        params.put("brandId" , brandId);
        return params;
    }
    /**
     * Both parties' phone numbers and SMS codes travel in one map, with the vehicle keyed as
     * vehicle_id, whereas keyParams and bluetoothNameParams use vehicleId. All five values are put
     * unchanged.
     */
    public Map<String , String > transferParams(String transferPhoneNumber,
                                                String transferSmsCode,
                                                String receivePhoneNumber,
                                                String receiveSmsCode,
                                                String vehicleId){
        Map<String , String > params = baseParams();
        params.put("transferPhoneNumber" ,transferPhoneNumber);
        params.put("transferSmsCode" ,transferSmsCode);
        params.put("receivePhoneNumber" ,receivePhoneNumber);
        params.put("receiveSmsCode" ,receiveSmsCode);
        params.put("vehicle_id" , vehicleId);
        return params;
    }

    /**
     * phoneNumberParams below sends the same vehicle_id and phoneNumber but without phoneName.
     */
    public Map<String , String>rescueTelephoneParams(String vehicleId,
                                               String phoneName,
                                               String phoneNumber){
        Map<String , String>params = baseParams();
        params.put("vehicle_id" ,vehicleId);
        params.put("phoneName" ,phoneName);
        params.put("phoneNumber" ,phoneNumber);
        return params;
    }

    public Map<String , String> phoneNumberParams(String vehicleId,String phoneNumber){
        Map<String , String>params = baseParams();
        params.put("vehicle_id" ,vehicleId);
        params.put("phoneNumber" ,phoneNumber);
        return params;
    }

    public Map<String ,String >vehicleSimpleParams(String vehicleId){
        Map<String , String > params = baseParams();
        params.put("vehicle_id", vehicleId);
        return params;
    }
}
