/*
 * Callback passing the rows of string maps and the group and child positions.
 */
package com.obvifen.social.listener;

import java.util.List;
import java.util.Map;

public interface OnMaterialContentItemClickListener {

    void onMaterialContentItemClick(List<Map<String, String>> list,int groupPostion, int childPostion);

}
