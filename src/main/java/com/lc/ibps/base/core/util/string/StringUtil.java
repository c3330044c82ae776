/*
 * Joins parts by appending each one's String.valueOf form in order, so build("a", ".", 1) yields
 * "a.1" and a null part becomes "null".
 */
package com.lc.ibps.base.core.util.string;

/** 字符串工具 */
public class StringUtil {

    /** 拼接各部分 */
    public static String build(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

}
