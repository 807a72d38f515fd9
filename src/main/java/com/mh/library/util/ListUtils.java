/*
 * Null-tolerant emptiness checks, so callers need not test a List for null first.
 */
package com.mh.library.util;

import java.util.List;

public class ListUtils {

    /** null 或没有元素 */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
