/*
 * Callback that passes a list of string-map rows and the clicked position.
 */
package com.obvifen.social.listener;

import java.util.List;
import java.util.Map;

public interface OnKnowledgeClickListener {

    void onKnowledgeClick(List<Map<String, String>> list, int postion);

}
