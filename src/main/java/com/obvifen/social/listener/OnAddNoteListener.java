/*
 * Callback interface that hands an implementer the content string of a note.
 */
package com.obvifen.social.listener;

public interface OnAddNoteListener {

    void onAddNote(String content);

}
