/*
 * Callback that passes one section map together with its list of page number strings.
 */
package com.obvifen.social.listener;

import java.util.List;
import java.util.Map;

public interface OnSectionClickListener {

    void onSectionClickListener(Map<String, String> section, List<String> pageNumberList);

}
