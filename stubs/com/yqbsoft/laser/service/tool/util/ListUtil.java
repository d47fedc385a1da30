// Stand-in for the maker's laser library (not served by any registry).
package com.yqbsoft.laser.service.tool.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
