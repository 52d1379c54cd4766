/*
 * Callback passing one boolean flag for whether the clicked item is currently open.
 */
package com.obvifen.social.listener;

public interface OnStudyItemClickListener {

    void onStudyItemClick(boolean isCurrentOpen);

}
