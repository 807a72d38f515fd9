/*
 * Binds vehicles and equipment to the account: adding or updating a vehicle's registration
 * details, binding equipment with a SIM number, and binding a vehicle through an SMS code.
 * Registration details are first built by vehicleRegisterParams and wrapped in a JSONObject. That
 * object is then passed with one extra id to an outer params helper.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class VehicleBindApi {

    public void addVehicleBoundInfo(String groupCode, String modelId, String brandId, String styleId, String vin, String engineNumber,
                               String plateNumber, String purchaseDate, String equipmentCode, Callback<String> callback) {
        // For adding, the extra id is equipmentCode through equipmentParams; update below uses
        // vehicleJsonParams with vehicleId instead, with the same eight inner fields.
        ApiClient.getInstance().createService(ApiService.class)
                .addVehicleBoundInfo(new RequestParams().equipmentParams(new JSONObject(new RequestParams()
                                .vehicleRegisterParams(groupCode, modelId, brandId, styleId, vin, engineNumber, plateNumber, purchaseDate)),
                        equipmentCode)).enqueue(callback);
    }

    public void updateVehicleBoundInfo(String groupCode, String modelId, String brandId, String styleId, String vin, String engineNumber,
                               String plateNumber, String purchaseDate, String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .updateVehicleBoundInfo(new RequestParams().vehicleJsonParams(new JSONObject(new RequestParams()
                                .vehicleRegisterParams(groupCode, modelId, brandId, styleId, vin, engineNumber, plateNumber, purchaseDate)),
                        vehicleId)).enqueue(callback);
    }

    public Call<String> boundEquipment(String equipmentCode, String vehicleId, String simIsdn, Callback<String> callback) {
        // Unlike the other methods this returns the Call, so a caller can cancel the request. The
        // Call is already enqueued and cannot be enqueued or executed again.
        Call<String> call
                = ApiClient.getInstance().createService(ApiService.class).boundEquipment(new RequestParams().simBindParams(equipmentCode, vehicleId, simIsdn));
        call.enqueue(callback);
        return call;
    }

    public void boundVehicle(String mobile, String smsCode, String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .boundVehicle(new RequestParams().mobileSmsVehicleParams(mobile, smsCode, vehicleId)).enqueue(callback);
    }
}
