/*
 * Callback that passes an implementer the resource string of a clicked image.
 */
package com.obvifen.social.listener;

public interface OnImageClickListener {

    void onImageClickListener(String resource);

}
