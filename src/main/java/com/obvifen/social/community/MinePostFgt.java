/*
 * Sets up the user's own post list with a MineNoteAdapter inside a swipe layout. No request or
 * refresh listener is wired here, so the list shows whatever the adapter provides.
 */
package com.obvifen.social.community;

import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.MineNoteAdapter;
import com.obvifen.social.app.BaseFgt;

public class MinePostFgt extends BaseFgt{
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    private MineNoteAdapter adapter;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        adapter=new MineNoteAdapter(this);



        lv_content.setAdapter(adapter);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine_post;
    }
}
