/*
 * Shows one image from the "url" extra in a zoomable PhotoView under a fixed title and closes on
 * the back button. Glide loads the image into the view asynchronously, while onPrepare sets the
 * view's maximum scale to 5 and turns its gestures on.
 */
package com.obvifen.social.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.view.PhotoView;
import com.bumptech.glide.Glide;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;

public class ImageZoomAty extends BaseAty {
    @ViewInject(R.id.phoneView)
    private PhotoView phoneView;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private String url;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_imge_zoom;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("图片查看");
        url = getIntent().getStringExtra("url");
        Glide.with(this).load(url).into(phoneView);
        phoneView.setMaxScale(5f);
        phoneView.enable();
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
