/*
 * Checks that the library's Api wrappers send each request to the right server path with the right
 * parameters. Each call gets a callback that ignores the answer. The test instead reads the
 * request line that CloudServer logged, through request(), which pumps the main looper via
 * AppTestBase.waitFor until that line shows up. RequestParams.token is set first, so every
 * wrapper's request must carry it.
 */
package com.mh.library.network;

import static org.junit.Assert.assertTrue;

import com.mh.library.network.api.RegisterApi;
import com.mh.library.network.api.VehicleBindApi;
import com.mh.library.network.api.NewsApi;
import com.mh.library.network.api.TerminalApi;
import com.rendania.AppTestBase;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The server calls of the library's Api wrappers: path and parameters as the stand-in receives them. */
public class LibraryApiTest extends AppTestBase {

    /**
     * Responses and failures are dropped, because only what reached the server is checked.
     */
    private final Callback<String> ignore = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }
    };

    /** the logged request of a path, once it has arrived */
    private String request(final String path) {
        // A one-element array lets the lambda hand the line back; if a path was called more than
        // once, the last matching line wins.
        final String[] found = new String[1];
        waitFor(path, () -> {
            synchronized (server.log) {
                for (String line : server.log) {
                    // Matching the path plus "?" keeps a path from matching a longer path that
                    // starts with it.
                    if (line.startsWith(path + "?")) {
                        found[0] = line;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void wrappersSendTheirPathsAndParameters() {
        RequestParams.token = "tk1";
        new TerminalApi().validateFactoryPassword("1268710", "8888", ignore);
        String factory = request("vehicle/factoryValPwd");
        assertTrue(factory, factory.contains("orgCode=1268710") && factory.contains("pwd=8888") && factory.contains("token=tk1"));

        new TerminalApi().listDialAll("HW7", ignore);
        assertTrue(request("vehicle/DialAllList").contains("vehicleHwId=HW7"));

        new RegisterApi().requestSmsCode("13800138000", "2", ignore);
        String sms = request("reqSmsCode");
        assertTrue(sms, sms.contains("mobilePhoneNumber=13800138000") && sms.contains("type=2"));

        new NewsApi().getNewsById("55", ignore);
        assertTrue(request("news/searchNewsById").contains("newsId=55"));

        new VehicleBindApi().updateVehicleBoundInfo("G", "M1", "B1", "S1", "VIN1", "E1", "粤A1", "2020-01-01", "V9", ignore);
        String update = request("vehicles/updateVehicleBoundInfo");
        // vehicle_id must travel as a plain parameter, while the other vehicle fields must appear
        // in the logged line as quoted JSON pairs.
        assertTrue(update, update.contains("vehicle_id=V9") && update.contains("\"vin\":\"VIN1\"") && update.contains("\"model_id\":\"M1\""));
    }
}
