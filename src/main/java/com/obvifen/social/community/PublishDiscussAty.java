/*
 * Lets the user write a discussion post with up to three images and publish it. Each picked image
 * is uploaded at once: the publish button is disabled during the upload, and the returned path is
 * put in front of an "add" placeholder item in the grid list. Publishing joins the uploaded paths
 * with commas and sends them with the title, the content and a role flag. One success handler
 * tells upload and save responses apart by URL.
 */
package com.obvifen.social.community;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.image.ImageSelector;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.adapter.CommunityDiscussImageAdapter;
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseAty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishDiscussAty extends BaseAty implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_title)
    private EditText et_title;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.gv)
    private GridView gv;
    @ViewInject(R.id.btn_publish)
    private ShapeButton btn_publish;

    private CommunityDiscussImageAdapter imageAdapter;
    /**
     * Grid items. "img" is a display address or the literal "add", and "url" is the server path.
     * The "add" placeholder is always the last item.
     */
    private List<Map<String,String>> list;

    private Community community;
    private boolean isTeacher;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("发表讨论");
        // Sent as "0" for a teacher and "1" otherwise when saving.
        isTeacher=getIntent().getBooleanExtra("isTeacher",false);
        StatusBar.setColor(this,getResources().getColor(R.color.colorCyan));
        list=new ArrayList<>();
        Map<String,String> map=new HashMap<>();
        map.put("img","add");
        list.add(map);

        community=new Community();
        imageAdapter=new CommunityDiscussImageAdapter(this);
        imageAdapter.notifyDataSetChanged(list);
        gv.setAdapter(imageAdapter);

        gv.setOnItemClickListener(this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_publish_discuss;
    }

    @OnClick({R.id.iv_back,R.id.btn_publish})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_publish:
                String title=et_title.getText().toString();
                if(TextUtils.isEmpty(title)){
                    showToast("标题为空");
                    return;
                }

                String content=et_content.getText().toString();
                if(TextUtils.isEmpty(content)){
                    showToast("内容为空");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);

                // Joins the "url" of every real image. For example, if "a" is uploaded and then
                // "b", the list is [b, a, add], giving "b,a," and then "b,a" once the last comma
                // is removed below. With no images the result is empty.
                StringBuffer stringBuffer=new StringBuffer();
                for(Map<String,String> map:list){
                    if(!map.get("img").equals("add")){
                        stringBuffer.append(map.get("url"));
                        stringBuffer.append(",");
                    }
                }
                if(stringBuffer.toString().contains(",")){
                    int lastCommaIndex=stringBuffer.lastIndexOf(",");
                    stringBuffer.deleteCharAt(lastCommaIndex);
                }


                community.saveCommunity(title,content,isTeacher?"0":"1",stringBuffer.toString(),this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Four items means three images plus the placeholder, so any grid click is refused at that
        // point, including a click on the placeholder.
        if(list.size()==4){
            showToast("最多上传3张图片");
            return;
        }
        checkRunTimePermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        ImageSelector.Builder builder = new ImageSelector.Builder(this);
        builder.crop(false);
        showImageSelector(builder);
    }


    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // Publishing stays blocked until the upload response arrives, so a post is not sent
        // without the image being uploaded.
        btn_publish.setEnabled(false);
        // Converts the selected image's URI string into a file path by removing "/file:" before
        // uploading.
        community.uploadImg(new File(uri.toString().replace("/file:","")),this);
    }

    @Override
    public void onImageSelectFailed(String message) {
        super.onImageSelectFailed(message);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);

        Map<String,String> map= JsonParser.parseJSONObject(httpResponse.body());
        String code=map.get("code");
        String msg=map.get("msg");
        if(code.equals("0")){
            if(httpResponse.url().contains("uploadImg")){
                List<Map<String,String>> uploadResult=JsonParser.parseJSONArray(map.get("data"));

                Map<String,String> item=new HashMap<>();
                // "img" holds the full address for the grid preview, while "url" keeps the
                // relative path sent when publishing.
                item.put("img","https://test.social.example/"+uploadResult.get(0).get("url"));
                item.put("url",uploadResult.get(0).get("url"));
                // Inserting at index 0 keeps the "add" placeholder last and puts the newest image
                // first.
                list.add(0,item);
                imageAdapter.notifyDataSetChanged(list);
                btn_publish.setEnabled(true);
            }

            if(httpResponse.url().contains("saveCommunity")){
                showToast(ToastMode.SUCCEED,"发帖成功");
                // Closes the screen only after the server confirms the save.
                finish();
            }

        }else{
            // Any non-zero code re-enables publishing, for both an upload and a save.
            btn_publish.setEnabled(true);
            showToast(msg);
        }
    }
}
