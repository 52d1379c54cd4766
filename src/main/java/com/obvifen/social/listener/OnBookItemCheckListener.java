/*
 * Callback carrying a position, rows of string maps, a price and classifyid.
 */
package com.obvifen.social.listener;

import java.util.List;
import java.util.Map;

public interface OnBookItemCheckListener {

    void onBookItemCheck(int postion, List<Map<String, String>> list, double price,String classifyid);

}
