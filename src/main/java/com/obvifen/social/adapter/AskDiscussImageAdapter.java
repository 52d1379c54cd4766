/*
 * Reuses CommunityDiscussImageAdapter unchanged for the pictures of a new question; only the
 * constructor is passed on.
 */
package com.obvifen.social.adapter;

import com.obvifen.social.app.BaseAty;

/**
 * 智能解答-我要提问-图片：与社区发帖的图片列表相同
 */
public class AskDiscussImageAdapter extends CommunityDiscussImageAdapter {

    public AskDiscussImageAdapter(BaseAty aty) {
        super(aty);
    }
}
