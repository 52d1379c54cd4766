/*
 * Callback telling an implementer, by position, whether a dot should be shown.
 */
package com.obvifen.social.listener;

public interface OnShowReadDotListener {

    void onShowRedDot(int postion, boolean isShow);

}
