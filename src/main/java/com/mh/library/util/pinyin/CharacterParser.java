/*
 * Converts Chinese text to pinyin one character at a time with pinyin4j. A lazily created
 * singleton holds one output format, set up in the constructor for lower case, no tone marks and
 * "v" for ü, and toPinyin reuses it for every lookup.
 */
package com.mh.library.util.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：小写、不带声调，非汉字原样保留
 */
public class CharacterParser {

    private static CharacterParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v; for example, 绿 gives lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * synchronized makes concurrent first calls create only one instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** "大众" -> "dazhong"；多音字取第一个读音 */
    public String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        // text must not be null; an empty string gives an empty result.
        for (char ch : text.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for characters it has no reading for, such as Latin
                // letters or digits.
                readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 格式组合固定，不会出现
            }
            // Characters without a reading are kept as they are, so "A大1" becomes "Ada1"; when
            // there are several readings, only the first is used.
            pinyin.append(readings == null || readings.length == 0 ? String.valueOf(ch) : readings[0]);
        }
        return pinyin.toString();
    }
}
