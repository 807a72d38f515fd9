/*
 * Persists the list of per-alert voice settings as one JSON string under the key "VoiceStatusList"
 * through SpUtils, and supplies a built-in default list. When nothing is stored, loading falls
 * back to the defaults and writes them first, so the next load reads them back from storage.
 * Saving replaces the whole stored list, so changes to a loaded list last only once
 * saveVoiceStatusList is called with it.
 */
package com.rendania.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.mh.library.bean.VoiceStatus;
import com.mh.library.network.GsonUtil;
import com.mh.library.util.SpUtils;
import com.mh.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceStatusStore {

    /**
     * Serializes with a plain Gson instance. Loading passes a TypeToken so that the
     * List<VoiceStatus> element type survives generic erasure.
     */
    public static void saveVoiceStatusList(List<VoiceStatus> voiceStatuses){
        String json = new Gson().toJson(voiceStatuses);
        SpUtils.put(AppContext.context, "VoiceStatusList", json);
    }

    public static List<VoiceStatus> loadVoiceStatusList(){
        // The "" default sends a missing key and an empty stored string down the same path.
        String json = (String) SpUtils.get(AppContext.context, "VoiceStatusList","");
        if (StringUtils.isEmpty(json)){
            // Nothing stored yet: persist and return the defaults
            saveVoiceStatusList(createDefaultVoiceStatusList());
            // A second default list is built for the return value, so the caller gets a separate
            // instance from the one just serialized.
            return createDefaultVoiceStatusList();
        }else{
            return GsonUtil.fromJsonType(json, new TypeToken<List<VoiceStatus>>(){});
        }
    }

    /**
     * Builds 29 new entries in a fixed order on every call, and each has "1" as its last argument.
     * The second arguments use the same strings as subType codes handled by the push receiver,
     * such as "8", "12" and "23". The third arguments are "-1" or a small index.
     */
    public static List<VoiceStatus> createDefaultVoiceStatusList(){
        VoiceStatus voiceStatus1 = new VoiceStatus("54311","1","-1","震动报警","1");
        VoiceStatus voiceStatus2 = new VoiceStatus("54312","3","-1","车辆未预约提醒","1");
        VoiceStatus voiceStatus3 = new VoiceStatus("54313","8","0","车辆被盗报警（车门非法开启）","1");
        VoiceStatus voiceStatus4 = new VoiceStatus("54314","8","1","车辆被盗报警（左前门非法开启）","1");
        VoiceStatus voiceStatus5 = new VoiceStatus("54315","8","2","车辆被盗报警（右前门非法开启）","1");
        VoiceStatus voiceStatus6 = new VoiceStatus("54316","8","3","车辆被盗报警（左后门非法开启）","1");
        VoiceStatus voiceStatus7 = new VoiceStatus("54317","8","4","车辆被盗报警（右后门非法开启）","1");
        VoiceStatus voiceStatus8 = new VoiceStatus("54318","9","-1","车辆被盗报警（尾箱非法开启）","1");
        VoiceStatus voiceStatus9 = new VoiceStatus("54319","10","-1","设防成功（小灯未关提醒）","1");
        VoiceStatus voiceStatus10 = new VoiceStatus("54320","11","-1","设防失败（尾箱未关提醒）","1");
        VoiceStatus voiceStatus11 = new VoiceStatus("54321","12","0","设防失败（车门未关）","1");
        VoiceStatus voiceStatus12 = new VoiceStatus("54322","12","1","设防失败（左前门未关）","1");
        VoiceStatus voiceStatus13 = new VoiceStatus("54323","12","2","设防失败（右前门未关）","1");
        VoiceStatus voiceStatus14 = new VoiceStatus("54324","12","3","设防失败（左后门未关）","1");
        VoiceStatus voiceStatus15 = new VoiceStatus("54325","12","4","设防失败（右后门未关）","1");
        VoiceStatus voiceStatus16 = new VoiceStatus("54326","13","0","设防成功（车窗未关）","1");
        VoiceStatus voiceStatus17 = new VoiceStatus("54327","13","1","设防成功（左前窗未关）","1");
        VoiceStatus voiceStatus18 = new VoiceStatus("54328","13","2","设防成功（右前窗未关）","1");
        VoiceStatus voiceStatus19 = new VoiceStatus("54329","13","3","设防成功（左后窗未关）","1");
        VoiceStatus voiceStatus20 = new VoiceStatus("54330","13","4","设防成功（右后窗未关）","1");
        VoiceStatus voiceStatus21 = new VoiceStatus("54331","17","-1","设防成功提醒","1");
        VoiceStatus voiceStatus22 = new VoiceStatus("54332","18","-1","撤防成功提醒","1");
        VoiceStatus voiceStatus23 = new VoiceStatus("54333","22","-1","剪线提醒","1");
        VoiceStatus voiceStatus24 = new VoiceStatus("54334","23","-1","低电压提醒","1");
        VoiceStatus voiceStatus25 = new VoiceStatus("54335","27","-1","怠速超时提醒","1");
        VoiceStatus voiceStatus26 = new VoiceStatus("54336","42","-1","启动成功提醒","1");
        VoiceStatus voiceStatus27 = new VoiceStatus("54337","43","-1","点火失败提醒","1");
        VoiceStatus voiceStatus28 = new VoiceStatus("54338","44","-1","熄火成功提醒","1");
        VoiceStatus voiceStatus29 = new VoiceStatus("54339","45","-1","熄火失败提醒","1");

        // A new mutable ArrayList, so callers can change the result without affecting stored data
        // until they save it.
        List<VoiceStatus> voiceStatuses = new ArrayList<>();
        voiceStatuses.add(voiceStatus1);
        voiceStatuses.add(voiceStatus2);
        voiceStatuses.add(voiceStatus3);
        voiceStatuses.add(voiceStatus4);
        voiceStatuses.add(voiceStatus5);
        voiceStatuses.add(voiceStatus6);
        voiceStatuses.add(voiceStatus7);
        voiceStatuses.add(voiceStatus8);
        voiceStatuses.add(voiceStatus9);
        voiceStatuses.add(voiceStatus10);
        voiceStatuses.add(voiceStatus11);
        voiceStatuses.add(voiceStatus12);
        voiceStatuses.add(voiceStatus13);
        voiceStatuses.add(voiceStatus14);
        voiceStatuses.add(voiceStatus15);
        voiceStatuses.add(voiceStatus16);
        voiceStatuses.add(voiceStatus17);
        voiceStatuses.add(voiceStatus18);
        voiceStatuses.add(voiceStatus19);
        voiceStatuses.add(voiceStatus20);
        voiceStatuses.add(voiceStatus21);
        voiceStatuses.add(voiceStatus22);
        voiceStatuses.add(voiceStatus23);
        voiceStatuses.add(voiceStatus24);
        voiceStatuses.add(voiceStatus25);
        voiceStatuses.add(voiceStatus26);
        voiceStatuses.add(voiceStatus27);
        voiceStatuses.add(voiceStatus28);
        voiceStatuses.add(voiceStatus29);
        return voiceStatuses;
    }
}
