/*
 * Static checks and conversions for user input: emptiness and equality tests, phone and email
 * pattern matches, a character blacklist for account names and passwords, a password length range,
 * and URL encoding. The patterns are compiled once and shared by all calls.
 */
package com.mh.library.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 字符串判断与转换
 */
public class StringUtils {

    /**
     * Anchored at both ends: a leading 1 plus exactly ten more digits, so 11 in all; spaces or a +
     * prefix fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Requires at least one dot-separated part after the label following the @, so a host without
     * a dot fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** 账号、密码中不允许出现的字符 */
    private static final String ILLEGAL_CHARS = "`~!#$%^&*()+=|{}':;\",[]<>/?\\！￥…（）【】‘’；：“”。，、？";

    /** null 或长度为 0 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** null 或只含空白字符 */
    public static boolean isBlank(String str) {
        // trim removes only characters at or below U+0020, so other spaces such as the full-width
        // space count as content.
        return str == null || str.trim().length() == 0;
    }

    /** 两个字符串相同（都为 null 也算相同） */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** 11 位手机号 */
    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isIllegalChar(char ch) {
        // Looks the character up in a blacklist of ASCII symbols plus full-width Chinese
        // punctuation; letters, digits, @, underscore, hyphen and period are not in it and pass.
        return ILLEGAL_CHARS.indexOf(ch) >= 0;
    }

    /** 不含非法字符 */
    public static boolean isLegalCharacters(String str) {
        // str must not be null; an empty string returns true.
        for (int i = 0; i < str.length(); i++) {
            if (isIllegalChar(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 常用汉字 */
    public static boolean isChinese(char ch) {
        return ch >= '\u4e00' && ch <= '\u9fa5';
    }

    /** 密码长度为 6~16 位 */
    public static boolean isValidPassword(String password) {
        // Length counts UTF-16 units and is inclusive at both ends: 6 and 16 pass, 5 and 17 fail.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** 编码后再发送（UTF-8 的 URL 编码） */
    public static String encode(String str) {
        try {
            // null becomes "", and spaces encode as "+"; for example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(nullToEmpty(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached in practice.
            return str;
        }
    }
}
