/*
 * Searches standards and regulations and teaching book contents by keyword, within a scope chosen
 * from a popup menu. On start it requests the book list, keeps the book ids as one comma-separated
 * string, and adds a standards entry with an empty id to the menu. The search button requests
 * laws, one book's contents, or both. onHttpSucceed tells responses apart by URL; in the all scope
 * the law response triggers a content search over every loaded id, so the merged rows appear after
 * that second response. Each row is a flat map from createMap, tagged "2" for a law and "1" for
 * book content.
 */
package com.obvifen.social.study;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.SoftKeyboard;
import com.android.utils.StatusBar;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.SmartSearchAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.utils.GetJsonDataUtil;
import com.obvifen.social.utils.PopMenu;
import com.obvifen.social.utils.VoiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LawRegulationSearchAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_voice)
    private ImageView iv_voice;
    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.cb_name)
    private CheckBox cb_name;
    @ViewInject(R.id.v_line)
    private View v_line;

    private SmartSearchAdapter adapter;
    private Index index;
    private int page = 1;
    private int limit = 100;
    /**
     * Id of the book picked in the menu; empty for the standards entry and used only by the
     * single-book search.
     */
    private String bookId;
    /**
     * Filled from the book list response as "id1,id2,..." and sent as the scope of the all-books
     * content search.
     */
    private StringBuffer bookIds;
    private int type = 0;//0.全部 1.教材内搜索 2.标准法规内搜索

    private PopupWindow popupWindow;
    /**
     * list holds the merged rows given to the adapter; lawList and bookList hold the raw rows of
     * the law and content responses; bookMenuList feeds the scope menu.
     */
    private List<Map<String, String>> list, bookList, lawList, bookMenuList;

    /**
     * Parsed from the same data as lawList, so index i in both refers to the same law.
     */
    List<RegulationSearchEntity> regulationSearchEntities;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_law_regulation_search;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        index = new Index();
        list = new ArrayList<>();
        bookIds = new StringBuffer("");
        bookList = new ArrayList<>();
        adapter = new SmartSearchAdapter(this);
        lv_content.setAdapter(adapter);
    }

    @OnClick({R.id.iv_back, R.id.iv_menu, R.id.iv_voice, R.id.cb_name})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                // Previous rows are dropped first, before the keyword check.
                list.clear();

                String keywords = et_input.getText().toString();
                if (TextUtils.isEmpty(keywords)) {
                    showToast("搜索内容为空");
                    return;
                }
                page = 1;
                Log.e(getClass().getSimpleName(), "type:" + type);
                showLoadingDialog(LoadingMode.DIALOG);
                Log.e("RRL", " type:" + type + ",keywords：" + keywords + ",bookIds：" + bookIds.toString());
                // Type 0 starts with the law search, and the content search follows from its
                // response; type 2 stops after the laws; type 1 searches only the chosen book.
                if (type == 0) {
                    index.listLaw(page + "", limit + "", keywords, this);
                }
                if (type == 2) {
                    index.listLaw(page + "", limit + "", keywords, this);
                }
                if (type == 1) {
                    index.listTeachingContentInIntelligenceSearch(page + "", limit + "", bookId, keywords, this);
                }
                SoftKeyboard.with(this).hide(this, et_input);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                VoiceUtils.voiceParse(this, iv_voice, et_input);
                break;
            case R.id.cb_name:
                // A tap while the menu is shown closes it; otherwise a new menu is built from
                // bookMenuList, with this activity as the item click listener.
                if (popupWindow == null) {
                    popupWindow = PopMenu.showStudyTypeMenu(this, v_line, bookMenuList, this);
                } else if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow = PopMenu.showStudyTypeMenu(this, v_line, bookMenuList, this);
                }
                // Dismissing by any route, including picking an item, unchecks the scope box so it
                // matches the closed menu.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        cb_name.setChecked(false);
                    }
                });
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // Its response fills bookMenuList and bookIds, which the scope menu and the all-scope
        // search read.
        index.bookList("1", "100", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // Any code other than "0" shows the server message and adds no rows.
        if (code.equals("0")) {

            if (response.url().contains("/sg/book/list")) {

                bookMenuList = JsonParser.parseJSONArray(map.get("data"));
                int size = ListUtils.getSize(bookMenuList);
                // Example: ids 3, 7 and 9 give "3,7,9", with no comma after the last.
                for (int i = 0; i < size; i++) {
                    bookIds.append(bookMenuList.get(i).get("bookId"));
                    if (i != size - 1) {
                        bookIds.append(",");
                    }
                }
                Log.e(getClass().getSimpleName(), "bookIds:" + bookIds.toString());
                // The standards entry is appended after the ids are joined, so its empty id never
                // enters bookIds, and it is added only when the list has books.
                if (bookMenuList.size() != 0) {
                    Map<String, String> lawMap = new HashMap<>();
                    lawMap.put("bookName", "标准法规知识库");
                    lawMap.put("bookId", "");
                    bookMenuList.add(lawMap);
                }

            }
            if (response.url().contains("listLaw")) {
                regulationSearchEntities = GetJsonDataUtil.toArrayList(map.get("data"), RegulationSearchEntity.class);
                // Page 1 replaces lawList and the entity list, and later pages append to both,
                // keeping them the same length for the loop below.
                if (page == 1) {
                    lawList = JsonParser.parseJSONArray(map.get("data"));
                    regulationSearchEntities = GetJsonDataUtil.toArrayList(map.get("data"), RegulationSearchEntity.class);
                } else {
                    lawList.addAll(JsonParser.parseJSONArray(map.get("data")));
                    regulationSearchEntities.addAll(GetJsonDataUtil.toArrayList(map.get("data"), RegulationSearchEntity.class));
                }
                // Each law becomes a type "2" row with its id, title and content, and itemInfo
                // holds its entity turned into a string; the chapter and section fields are empty.
                for (int i = 0; i < ListUtils.getSize(lawList); i++) {
                    Map<String, String> stringMap = lawList.get(i);
                    list.add(createMap("2", stringMap.get("id"), "", "", stringMap.get("postTitle"), stringMap.get("postContent"), "", "", GetJsonDataUtil.fromString(regulationSearchEntities.get(i))));
                }
                // In the all scope the rows are not shown yet; the content search that follows
                // adds its rows and refreshes the adapter.
                if (type == 0) {
                    String keyword = et_input.getText().toString();
                    // The keyword is read again from the input box at this point.
                    index.listTeachingContentInIntelligenceSearch(page + "", limit + "", bookIds.toString(), keyword, this);
                } else {
                    adapter.notifyDataSetChanged(list);
                }
            }
            if (response.url().contains("listTeachingContentInIntelligenceSearch")) {
                // Page 1 replaces bookList and later pages append to it, as for the laws above.
                if (page == 1) {
                    bookList = JsonParser.parseJSONArray(map.get("data"));
                } else {
                    bookList.addAll(JsonParser.parseJSONArray(map.get("data")));
                }
                for (int i = 0; i < ListUtils.getSize(bookList); i++) {
                    Map<String, String> stringMap = bookList.get(i);
                    // Each content hit becomes a type "1" row with book, chapter and section ids
                    // and names, its content, and the whole raw row as itemInfo.
                    list.add(createMap("1", stringMap.get("teachingBookId"), stringMap.get("teachingChapterId"), stringMap.get("teachingSectionId"), stringMap.get("teachingBookName"), stringMap.get("teachingContent"), stringMap.get("teachingChapterName"), stringMap.get("teachingSectionName"), JsonParser.parseMap(stringMap)));
                }
                adapter.notifyDataSetChanged(list);
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Only the swipe indicators are reset; rows from earlier responses stay.
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeLoad() {
        // Both swipe handlers request the plain law list with the current page and size, not a
        // keyword search.
        page++;
        index.lawList(page + "", limit + "", this);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        index.lawList(page + "", limit + "", this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes bookMenuList, the list the menu was built from.
        bookId = bookMenuList.get(position).get("bookId");
        String bookName = bookMenuList.get(position).get("bookName");
        cb_name.setText(bookName);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // An entry with a book id searches only that book (type 1); an empty id named "全部"
        // searches everything (type 0); any other empty id, such as the added standards entry,
        // searches laws only (type 2).
        if (TextUtils.isEmpty(bookId)) {
            if (bookName.equals("全部")) {
                type = 0;
            } else {
                type = 2;
            }
        } else {
            type = 1;
        }

    }

    /**
     * Gives law and book-content results one shared set of keys; type "1" or "2" marks the source,
     * and fields a source lacks hold empty strings.
     */
    private Map<String, String> createMap(String type, String id, String chapterId, String sectionId, String postTitle, String postContent, String chapterName, String sectionName, String itemInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        map.put("chapterId", chapterId);
        map.put("sectionId", sectionId);
        map.put("name", postTitle);
        map.put("content", postContent);
        map.put("itemInfo", itemInfo);
        map.put("chapter", chapterName);
        map.put("section", sectionName);
        return map;
    }

}
