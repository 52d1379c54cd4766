/*
 * Callback passing whether an answer is correct, the user's choice, the rows and a position.
 */
package com.obvifen.social.listener;

import java.util.List;
import java.util.Map;

public interface OnTopicAnalysisListener {

    void onTopicOptionClick(boolean isCorrect, String userChoice, List<Map<String, String>> list, int postion);

}
