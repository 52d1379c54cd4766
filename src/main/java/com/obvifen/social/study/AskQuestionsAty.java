/*
 * Lets the user post a question with a title, a body and optional images. Each image is uploaded
 * as soon as it is picked. Each upload response adds the returned path, with a host prefix, in
 * front of the "add" placeholder in the grid. Publishing strips that prefix again, joins the paths
 * with commas and sends them with the title and content through addQuestion; a successful post
 * closes the screen. The publish button's enabled state tracks whether an upload is still in
 * flight.
 */
package com.obvifen.social.study;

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
import com.android.image.ImageSelector;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.adapter.AskDiscussImageAdapter;
import com.obvifen.social.api.Smart;
import com.obvifen.social.app.BaseAty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskQuestionsAty extends BaseAty implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.gv)
    private GridView gv;
    @ViewInject(R.id.et_title)
    private EditText et_title;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.btn_publish)
    private ShapeButton btn_publish;
    /**
     * Grid rows keyed "img": uploaded image URLs first, with the "add" placeholder created in
     * onPrepare kept as the last row.
     */
    private List<Map<String, String>> list;
    private AskDiscussImageAdapter imageAdapter;
    private Smart smart;
    /**
     * Reused on every publish attempt and emptied before the paths are appended.
     */
    private StringBuffer imageUploadUrl = new StringBuffer("");

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_ask_question;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("我要提问");
        list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("img", "add");
        list.add(map);
        smart = new Smart();
        imageAdapter = new AskDiscussImageAdapter(this);
        imageAdapter.notifyDataSetChanged(list);
        gv.setAdapter(imageAdapter);
        gv.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder cell opens the image selector; taps on uploaded images do nothing.
        if (imageAdapter.getItem(position).get("img").equals("add")) {
            ImageSelector.Builder builder = new ImageSelector.Builder(this);
            builder.crop(false);//不裁剪
            showImageSelector(builder);
        }

    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // Publish stays disabled until the upload response or its failure arrives. The check
        // before posting relies on this.
        btn_publish.setEnabled(false);
        // The file path is the URI's string with the "/file:" part removed.
        smart.uploadImg(new File(uri.toString().replace("/file:", "")), this);
    }

    @Override
    public void onImageSelectFailed(String message) {
        super.onImageSelectFailed(message);
    }

    @OnClick({R.id.iv_back, R.id.btn_publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_publish:
                String title = et_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    showToast("标题为空");
                    return;
                }
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("内容为空");
                    return;
                }
                if (!btn_publish.isEnabled()) {
                    showToast("请等待图片上传");
                    return;
                }
                // Cleared so that a retry after a failed post does not append the previous paths a
                // second time.
                imageUploadUrl.setLength(0);
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).get("img").equals("add")) {
                        // The host prefix added at upload is replaced with a space and trimmed, so
                        // prefix + "q/1.png" is sent as "q/1.png"; a comma follows each path.
                        imageUploadUrl.append(list.get(i).get("img").replace("https://test.example/"," ").trim());
                        imageUploadUrl.append(",");
                    }
                }
                // The trailing comma is dropped, so "a.png,b.png," becomes "a.png,b.png"; with no
                // images the string stays empty.
                if (imageUploadUrl.toString().contains(",")) {
                    imageUploadUrl.deleteCharAt(imageUploadUrl.lastIndexOf(","));
                }

                showLoadingDialog(LoadingMode.DIALOG);
                smart.addQuestion(title, content, imageUploadUrl.toString(), this);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> result = JsonParser.parseJSONObject(response.body());
        String code = result.get("code");
        String msg = result.get("msg");
        if (code.equals("0")) {
            // Both requests share this handler and are told apart by URL; a successful post shows
            // a toast and closes the screen.
            if (response.url().contains("addQuestion")) {
                showToast("提交成功");
                finish();
            }
            if (response.url().contains("uploadImg")) {
                List<Map<String, String>> list = JsonParser.parseJSONArray(result.get("data"));
                // The first element of the data array carries the uploaded image's path in imgUri.
                Map<String, String> m = list.get(0);
                Map<String, String> map = new HashMap<>();
                map.put("img", "https://test.example/" + m.get("imgUri"));
                // Inserted at index 0 so the newest image comes first and the placeholder stays
                // last.
                this.list.add(0, map);
                imageAdapter.notifyDataSetChanged(this.list);
                btn_publish.setEnabled(true);
            }
        } else {
            // A non-zero code from either request shows msg and re-enables publishing, so a
            // rejected upload does not leave the button locked.
            showToast(msg);
            btn_publish.setEnabled(true);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A network failure also re-enables publishing, for the same reason.
        btn_publish.setEnabled(true);
    }


}
