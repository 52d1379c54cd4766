package com.android.utils;

import java.util.List;

public class ListUtils {

    /**
     * null 时为 0
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
