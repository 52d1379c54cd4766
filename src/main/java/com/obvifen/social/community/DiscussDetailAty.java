/*
 * Shows one discussion post with its images and replies, and sends new replies to it. The post id
 * comes either from the intent or from a serialized post map. Both the detail fetch and the reply
 * post report to the same success handler, which tells them apart by request URL. After a reply is
 * saved, the handler fetches the detail again so the new reply appears in the list rendered by
 * showPostInfo.
 */
package com.obvifen.social.community;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DateUtils;
import com.android.utils.SoftKeyboard;
import com.android.utils.StatusBar;
import com.android.view.MeasureListView;
import com.bumptech.glide.Glide;
import com.obvifen.social.R;
import com.obvifen.social.adapter.CommunityDiscussDetailAdapter;
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscussDetailAty extends BaseAty{
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_reply)
    private TextView tv_reply;

    @ViewInject(R.id.tv_discuss_title)
    private TextView tv_discuss_title;
    @ViewInject(R.id.tv_discuss_date)
    private TextView tv_discuss_date;
    @ViewInject(R.id.tv_discuss_content)
    private TextView tv_discuss_content;
    @ViewInject(R.id.lv_imageGroup)
    private LinearLayout lv_imageGroup;
    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;
    @ViewInject(R.id.et_input)
    private EditText et_input;


    private CommunityDiscussDetailAdapter detailAdapter;
    private List<Map<String,String>> list;
    private List<Map<String,String>> communityPosts;
    private Community community;

    /**
     * Post id used by both communityDetail and saveCommunityPost.
     */
    private String comId;
    /**
     * Field map for the post. It is filled from the intent extra at first and replaced by the
     * first detail row on each successful fetch.
     */
    private HashMap<String,String> postInfo;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("讨论");
        communityPosts=new ArrayList<>();
        StatusBar.setColor(this,getResources().getColor(R.color.colorCyan));

        detailAdapter=new CommunityDiscussDetailAdapter(this);
        community=new Community();

        lv_content.setAdapter(detailAdapter);

        // Callers pass either a "comId" string or a "postInfo" map containing "comId". The map is
        // read only when the string is empty or absent.
        comId=getIntent().getStringExtra("comId");
        if(TextUtils.isEmpty(comId)){
            postInfo=(HashMap<String,String>)getIntent().getSerializableExtra("postInfo");
            comId=postInfo.get("comId");
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_discuss_detail;
    }

    @OnClick({R.id.iv_back,R.id.tv_reply})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reply:
                String input=et_input.getText().toString();
                if(TextUtils.isEmpty(input)){
                    showToast("请输入内容");
                    return;
                }

                // Hides the keyboard before the dialog appears, so it does not cover the reply
                // list.
                SoftKeyboard.with(this).hide(this,et_input);

                showLoadingDialog(LoadingMode.DIALOG);
                Log.e(getClass().getSimpleName(),"comId:"+comId);
                // The reply button stays disabled until the server answers. onHttpSucceed
                // re-enables it for both success and error codes, onHttpFailure when no answer came.
                tv_reply.setEnabled(false);
                community.saveCommunityPost(comId,input,this);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // With no post id, no detail request is sent and the views stay empty.
        if(!TextUtils.isEmpty(comId)){
            showLoadingDialog(LoadingMode.DIALOG);
            community.communityDetail(comId,this);
        }

    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);
        Map<String,String> map= JsonParser.parseJSONObject(httpResponse.body());
        String code=map.get("code");
        String msg=map.get("msg");
        if(code.equals("0")){
            // Both response kinds share this handler. The URL substring picks the branch, and each
            // branch runs only for its own request.
            if(httpResponse.url().contains("communityDetail")){
                list=JsonParser.parseJSONArray(map.get("data"));
                // The detail comes back as an array. Only its first element is treated as the
                // post.
                postInfo=(HashMap<String,String>) list.get(0);
                showPostInfo();
            }
            if(httpResponse.url().contains("saveCommunityPost")){
                // Refetches the post so the reply list includes the reply just saved. The refetch
                // ends in the communityDetail branch above.
                community.communityDetail(comId,this);
                showToast(ToastMode.SUCCEED,"回帖成功");
                et_input.setText("");
                if(tv_reply!=null){
                    tv_reply.setEnabled(true);
                }

            }


        }else{
            if(tv_reply!=null){
                tv_reply.setEnabled(true);
            }

            showToast(msg);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse httpResponse) {
        super.onHttpFailure(httpResponse);
        if(tv_reply!=null){
            tv_reply.setEnabled(true);
        }
    }


    private void showPostInfo(){
        if(postInfo==null){
            return;
        }
        tv_discuss_title.setText(postInfo.get("comTitle"));
        tv_discuss_date.setText(DateUtils.parseFromTimestamp(postInfo.get("comAddtime")));
        tv_discuss_content.setText(postInfo.get("comContent"));
        String imgs=postInfo.get("comImg");

        List<String> imgsList=new ArrayList<>();
        // The image field is a comma-separated list of relative paths. For example, "a.jpg,b.jpg"
        // gives two entries and "a.jpg" gives one. Null or empty gives none.
        if(imgs==null||imgs.isEmpty()){

        }else{
            if(imgs.contains(",")){
                imgsList=Arrays.asList(imgs.split(","));
            }else{
                imgsList.add(imgs);
            }
        }


        // Clears the previous images first, because this method runs again after every reply and
        // would otherwise add the same images a second time.
        lv_imageGroup.removeAllViews();

        for(String imgUrl:imgsList){
            ImageView imageView=new ImageView(this);
            imageView.setPadding(0,10,0,10);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            // Each relative path is prefixed with a fixed base address before Glide loads it into
            // its own full-width ImageView.
            Glide.with(this)
                    .load("https://test.social.example/"+imgUrl)
                    .into(imageView);

            lv_imageGroup.addView(imageView);
        }
        Log.e("zzz",lv_imageGroup.getChildCount()+"   dddddddd");

        // The replies arrive as a nested JSON string. The text "null" marks a post with no
        // replies, and the adapter is then given null.
        if(!postInfo.get("communityPosts").equals("null")){
            communityPosts=JsonParser.parseJSONArray(postInfo.get("communityPosts"));
            detailAdapter.notifyDataSetChanged(communityPosts);
        }else{
            detailAdapter.notifyDataSetChanged(null);
        }
    }
}
