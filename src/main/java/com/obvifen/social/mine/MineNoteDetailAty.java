/*
 * Shows one note read-only from the launching intent: the content, title and time extras fill the
 * name, chapter-section and date views once in onPrepare. Nothing is fetched, and the back button
 * finishes the screen.
 */
package com.obvifen.social.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;

public class MineNoteDetailAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_chapter_section)
    private TextView tv_chapter_section;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_note_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("笔记详情");

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        // content goes to tv_name and title goes to tv_chapter_section, so callers must put
        // exactly these three extra keys.
        tv_name.setText(getIntent().getStringExtra("content"));
        tv_chapter_section.setText(getIntent().getStringExtra("title"));
        tv_date.setText(getIntent().getStringExtra("time"));
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
