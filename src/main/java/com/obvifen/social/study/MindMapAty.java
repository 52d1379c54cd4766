/*
 * Lists mind-map entries from the mapping API and can export all of them as PDF text.
 * onHttpSucceed tells replies apart by URL. A listAll reply fills two lists through findMapping
 * and hands both to a new MindMapAdapter. A findSectionIdByTeachingCode reply opens
 * MaterialContentAty with that section id and the name last stored by onMindMapClick. The export
 * button builds an indented tree text from origin on a new thread, and the parser's result comes
 * back through handler, which closes the loading dialog and shows the result in a toast.
 */
package com.obvifen.social.study;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.adapter.MindMapAdapter;
import com.obvifen.social.api.Mapping;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.MappingEntity;
import com.obvifen.social.listener.OnMindMapClickListener;
import com.obvifen.social.utils.PDFParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MindMapAty extends BaseAty implements OnMindMapClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    private Mapping mapping;
    /**
     * Every entry from the listAll reply, kept flat; the adapter and the export both read it.
     */
    private List<MappingEntity> origin;
    /**
     * Only the entries whose mappingClass equals "0", the top-level ones.
     */
    private List<MappingEntity> entityList;

    private MindMapAdapter adapter;

    /**
     * Name from the last onMindMapClick, sent as "thinkPointName" when the section reply arrives.
     */
    private String name;
    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        mapping = new Mapping();
        tv_title.setText("思维导图");
        origin = new ArrayList<>();
        entityList = new ArrayList<>();
        lv_content.setEmptyView(ll_empty);
        tv_menu.setText("导出");
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The PDF is built on a new thread, so its result is wrapped in a Message and sent to
            // handler, which runs on the main thread, before the dialog or any view is touched.
            case R.id.tv_menu:
                showLoadingDialog(LoadingMode.DIALOG);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new PDFParser.Builder().listener(new PDFParser.OnMindMapParseListener() {
                            @Override
                            public void onMindMapParse(String parseResult) {
                                Message msg = handler.obtainMessage();
                                msg.obj = parseResult;
                                handler.sendMessage(msg);
                            }
                        }).build().parsePDF(createPDFContent(origin));
                    }
                }.start();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        mapping.listAll(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if (code.equals("0")) {
            String url = response.url();
            // One callback serves both requests, so each reply is matched by a substring of its
            // request URL.
            if (url.contains("listAll")) {
                // Passing "0" sends the top-level entries to entityList. Both lists are appended
                // to, not replaced.
                findMapping(JsonParser.parseJSONArray(map.get("data")), "0");
                adapter = new MindMapAdapter(this, origin, entityList, this);
                lv_content.setAdapter(adapter);
            }
            if (url.contains("findSectionIdByTeachingCode")) {
                // Removes every "[" and "]" from the array text, so "[12]" becomes "12" and
                // "[3,4]" becomes "3,4".
                String sectionId = map.get("data").replace("[", "").replace("]", "");
                Bundle bundle = new Bundle();
                bundle.putInt("holderType", -1);
                bundle.putString("title", getUserInfo().get("bookName"));
                bundle.putString("sectionId", sectionId);
                bundle.putString("thinkPointName", name);
                bundle.putString("bookId", getUserInfo().get("bookId"));
                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                bundle.putBoolean("isRead", false);
                startActivity(MaterialContentAty.class, bundle);
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * Copies each row into a new MappingEntity at level 0 and adds it to origin. It is also added
     * to entityList when its mappingClass equals the class passed in.
     */
    private void findMapping(List<Map<String, String>> array, String mappingClass) {
        for (int i = 0; i < ListUtils.getSize(array); i++) {
            Map<String, String> map = array.get(i);
            String mappingId = map.get("mappingId");
            String itemMappingClass = map.get("mappingClass");
            String mappingCode = map.get("mappingCode");
            String mappingChapterName = map.get("mappingChapterName");
            MappingEntity entity = new MappingEntity();
            entity.setMappingId(mappingId);
            entity.setMappingCode(mappingCode);
            entity.setMappingClass(itemMappingClass);
            entity.setMappingChapterName(mappingChapterName);
            entity.setLevel(0);
            if (itemMappingClass.equals(mappingClass)) {
                entityList.add(entity);
            }
            origin.add(entity);
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it handles
     * messages there. onDestroy drops any that are still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoadingDialog();
            String result = (String) msg.obj;
            showToast("导出成功" + result);
        }
    };

    /**
     * Calls build on the flat list, then writes each root through toTree, one root per block. Only
     * nodes whose mappingClass is "0" start a block.
     */
    private String createPDFContent(List<MappingEntity> list) {
        List<MappingEntity> tree = build(list);
        StringBuilder builder = new StringBuilder();
        for (MappingEntity menu : tree) {
            builder.append(menu.toTree(" ", ""));
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Links children by matching each node's mappingClass to a parent's mappingId, checking every
     * pair, which is n² work. It changes the entities themselves; each node's children are linked
     * afresh, so a second call on the same list gives the same tree.
     */
    public static List<MappingEntity> build(List<MappingEntity> treeNodes) {
        List<MappingEntity> trees = new ArrayList<>();
        for (MappingEntity treeNode : treeNodes) {
            // A root is any node whose mappingClass is "0"; its own children are still linked
            // below. For example, A with id "5" and class "0" plus B with class "5" gives one root
            // A with child B.
            if ("0".equals(treeNode.getMappingClass())) {
                trees.add(treeNode);
            }
            // Reset before linking, so children from an earlier call are not added a second time.
            treeNode.setChild(null);
            for (MappingEntity it : treeNodes) {
                if (it.getMappingClass().equals(treeNode.getMappingId())) {
                    // A node with no matching children keeps a null child list, not an empty one.
                    if (treeNode.getChild() == null) {
                        treeNode.setChild(new ArrayList<MappingEntity>());
                    }
                    treeNode.getChild().add(it);
                }
            }
        }
        return trees;
    }

    @Override
    public void onMindMapClick(String name) {
        // Only stores the name; the section reply that reads it arrives later in onHttpSucceed.
        this.name = name;
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mind_map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued export results so handleMessage cannot run after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
