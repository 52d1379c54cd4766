/*
 * Callback passing the choice id, the list of string-map rows and a position.
 */
package com.obvifen.social.listener;

import java.util.List;
import java.util.Map;

public interface OnRadioCheckListener {

    void onRadioCheck(String choiceId, List<Map<String, String>> list, int postion);

}
