/*
 * Sorts CarCardInfo items by their initials, upper-cased and treated as "" when null. Entries
 * starting with a letter come first, and plain String order applies within each group.
 */
package com.mh.library.util.pinyin;

import com.mh.library.bean.CarCardInfo;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序品牌，首字母不是字母的（如 "#"）排在最后
 */
public class PinyinComparator implements Comparator<CarCardInfo> {

    @Override
    public int compare(CarCardInfo o1, CarCardInfo o2) {
        String a = letter(o1), b = letter(o2);
        boolean aLetter = a.length() > 0 && Character.isLetter(a.charAt(0));
        boolean bLetter = b.length() > 0 && Character.isLetter(b.charAt(0));
        // Example: "b" against "#" returns -1, putting "b" first, while "a" against "B" compares
        // "A" with "B". An empty initials string counts as a non-letter.
        if (aLetter != bLetter) {
            return aLetter ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static String letter(CarCardInfo card) {
        String initials = card.getInitials();
        return initials == null ? "" : initials.toUpperCase();
    }
}
