// Stand-in for the maker's laser library (not served by any registry).
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {

    public static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
