/*
 * Callback that passes a clicked menu position with its list of string-map rows.
 */
package com.obvifen.social.listener;

import java.util.List;
import java.util.Map;

public interface OnPopMenuClickListener {

    void onPopMenuClick(int postion, List<Map<String, String>> list);

}
