/*
 * Checks three library beans as built from device or server data. AirConditioner is parsed from a
 * hex string. Pay history and car brands are read from JSON through GsonUtil, with a TypeToken
 * carrying the generic list type. Brands are then ordered by PinyinComparator, and CharacterParser
 * converts a name to pinyin. The tests share no state and run under Robolectric.
 */
package com.mh.library.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.mh.library.network.GsonUtil;
import com.mh.library.util.pinyin.CharacterParser;
import com.mh.library.util.pinyin.PinyinComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryBeanTest {

    /** the air-conditioner push: switch bits of the first byte, temperature and fan speed bytes */
    @Test
    public void airConditionerFromHexData() {
        // The switch, temperature and speed values asserted below are what AirConditioner reads
        // from this string; the second string must give a temperature of -1.
        AirConditioner ac = AirConditioner.fromHexData("0a001a03");
        assertEquals(0, ac.getPowderSwitch());
        assertEquals(1, ac.getAcSwitch());
        assertEquals(0, ac.getAcMaxSwitch());
        assertEquals(1, ac.getAutoSwitch());
        assertEquals(26, ac.getTemperature());
        assertEquals(3, ac.getAirSpeed());
        assertEquals(-1, AirConditioner.fromHexData("0100ff00").getTemperature());
    }

    /** the pay history list as its screen gets it, years with their orders */
    @Test
    public void payHistoryFromJson() {
        List<PayServiceHistory> years = GsonUtil.fromJsonType("[{\"year\":\"2024\",\"payServiceHistoryList\":"
                + "[{\"packageName\":\"年费\",\"totalPrice\":120,\"endTime\":\"2025-01-01 10:00:00\",\"orderCode\":\"A1\"}]}]",
                new TypeToken<List<PayServiceHistory>>() {
                });
        // The nested JSON list maps to PayServiceHistory.Content objects held inside each year
        // entry.
        PayServiceHistory.Content order = years.get(0).getPayServiceHistoryList().get(0);
        assertEquals("2024", years.get(0).getYear());
        // Joining the four fields with "/" checks them in one assertion, and it requires
        // totalPrice to print as "120", with no decimal part.
        assertEquals("年费/120/2025-01-01 10:00:00/A1",
                order.getPackageName() + "/" + order.getTotalPrice() + "/" + order.getEndTime() + "/" + order.getOrderCode());
    }

    /** the brand picker: brands sorted A-Z by initial with "#" last, and searched by pinyin */
    @Test
    public void brandsSortByInitialAndMatchByPinyin() {
        List<CarCardInfo> brands = GsonUtil.fromJsonType("[{\"brandName\":\"9号\",\"initials\":\"#\"},"
                + "{\"brandName\":\"大众\",\"initials\":\"D\"},{\"brandName\":\"奥迪\",\"initials\":\"a\"}]",
                new TypeToken<List<CarCardInfo>>() {
                });
        // The expected order puts the lowercase initial "a" before "D" and places "#" after the
        // letters.
        Collections.sort(brands, new PinyinComparator());
        assertEquals("奥迪,大众,9号", brands.get(0).getBrandName() + "," + brands.get(1).getBrandName() + "," + brands.get(2).getBrandName());
        // Chinese characters must become lowercase pinyin with no separators, while "A8" is kept
        // as written.
        assertEquals("dazhongA8", CharacterParser.getInstance().toPinyin("大众A8"));
    }
}
