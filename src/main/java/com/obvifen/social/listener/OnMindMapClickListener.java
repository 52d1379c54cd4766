/*
 * Callback that passes an implementer the resource id string of a clicked map.
 */
package com.obvifen.social.listener;

public interface OnMindMapClickListener {

    void onMindMapClick(String resourceId);

}
