/*
 * Backs one grid page of the study screen's feature menu. Each map in the list supplies a drawable
 * resource id under "ico" and a label under "name", and getView binds them into recycled cells.
 * Tapping a cell reads the current book from the owning StudyFgt and does nothing until a bookId
 * has loaded. It then matches the label against fixed names to choose the screen to open and the
 * extras to send. Most entries first notify the OnStudyItemClickListener; the two weekly entries
 * also check the day of the week, and the sprint entry waits on a payment check over HTTP before
 * it opens anything.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.Constants;
import com.obvifen.social.api.User;
import com.obvifen.social.level.MineLevelAty;
import com.obvifen.social.listener.OnStudyItemClickListener;
import com.obvifen.social.sprint.ExamSprintAty;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.ExamOutlineAty;
import com.obvifen.social.study.ExamPointPracticeAty;
import com.obvifen.social.study.LawRegulationAty;
import com.obvifen.social.study.LawRegulationSearchAty;
import com.obvifen.social.study.MindMapAty;
import com.obvifen.social.study.MistakesAty;
import com.obvifen.social.study.PaperListAty;
import com.obvifen.social.study.SmartAnswerAty;
import com.obvifen.social.study.SmartMaterialAty;
import com.obvifen.social.study.StudyFgt;
import com.obvifen.social.study.TodayRecommendAty;
import com.obvifen.social.utils.MainDialog;
import com.obvifen.social.week.WeekResultAty;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class StudyClassifyMenuAdapter extends BaseAdapter {


    private Context context;
    private List<Map<String, String>> list;
    /**
     * The owning fragment supplies the context, the book and user info read on each tap, and the
     * startActivity and showToast calls used by every branch.
     */
    private StudyFgt fgt;
    /**
     * May be null; every notify call in the click handler checks it first.
     */
    private OnStudyItemClickListener listener;

    public StudyClassifyMenuAdapter(StudyFgt fgt, List<Map<String, String>> list, OnStudyItemClickListener listener) {
        this.list = list;
        this.fgt = fgt;
        // The context is taken once here, so the fragment must already be attached when the
        // adapter is built, otherwise getContext gives null and inflation in getView has no
        // context.
        this.context = fgt.getContext();
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated and its holder injected only the first time; later calls reuse
        // the holder stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_menu, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only positions 0 to 7 are shown. A ninth item or later is still bound but set GONE, so a
        // page shows at most eight cells.
        convertView.setVisibility(position > 7 ? View.GONE : View.VISIBLE);
        Map<String, String> item = getItem(position);
        // "ico" holds a drawable resource id as decimal text, which parseInt turns back into the
        // int that setImageResource needs.
        holder.iv_img.setImageResource(Integer.parseInt(item.get("ico")));
        holder.tv_name.setText(item.get("name"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book is read at tap time, not bind time, so a cell bound before the book
                // info loaded still works once it has.
                String bookId = fgt.getBookInfo().get("bookId");
                // Until a bookId exists, every entry only shows the wait toast and opens nothing.
                if (TextUtils.isEmpty(bookId)) {
                    fgt.showToast("请等待加载完毕");
                    return;
                }
                // Every destination receives bookId and bookName, and each branch below adds its
                // own extras to this same bundle.
                Bundle bundle = new Bundle();
                bundle.putString("bookId", bookId);
                bundle.putString("bookName", fgt.getBookInfo().get("bookName"));
                // These are separate ifs rather than else-ifs, but the label literals all differ,
                // so one tap matches at most one branch; a label that matches none does nothing.
                if (item.get("name").equals("每日任务")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    bundle.putString("title", "每日任务");
                    fgt.startActivity(TodayRecommendAty.class, bundle);
                }
                if (item.get("name").equals("智能教材")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    fgt.startActivity(SmartMaterialAty.class, bundle);
                }
                if (item.get("name").equals("考点练习")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    fgt.startActivity(ExamPointPracticeAty.class, bundle);
                }
                if (item.get("name").equals("考试大纲")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    bundle.putInt("type", 11);
                    fgt.startActivity(ExamOutlineAty.class, bundle);
                }
                if (item.get("name").equals("模拟试卷")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    bundle.putString("title", "模拟试卷");
                    // Both paper entries open PaperListAty; only isRealPager and the title tell
                    // them apart.
                    bundle.putBoolean("isRealPager", false);
                    fgt.startActivity(PaperListAty.class, bundle);
                }
                if (item.get("name").equals("历年真题")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    bundle.putString("title", "历年真题");
                    bundle.putBoolean("isRealPager", true);
                    fgt.startActivity(PaperListAty.class, bundle);
                }
                if (item.get("name").equals("智能测试")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    bundle.putString("title", "智能测试");
                    bundle.putBoolean("isShowAnalysis", false);
                    // This entry and the weekly test both open DoTopicAty and differ only by the
                    // type constant and the title.
                    bundle.putInt("type", Constants.TOPIC_INTELLIGENT_MODE);
                    fgt.startActivity(DoTopicAty.class, bundle);
                }
                if (item.get("name").equals("错题练习")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    bundle.putString("title", "错题练习");
                    fgt.startActivity(MistakesAty.class, bundle);
                }
                // This entry, like the regulation, search and smart-answer entries, opens its
                // screen without notifying the listener.
                if (item.get("name").equals("思维导图")) {
                    fgt.startActivity(MindMapAty.class, bundle);
                }
                if (item.get("name").equals("标准法规")) {
                    fgt.startActivity(LawRegulationAty.class, bundle);
                }
                if (item.get("name").equals("智能搜索")) {
                    fgt.startActivity(LawRegulationSearchAty.class, bundle);
                }
                if (item.get("name").equals("我的水平")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    fgt.startActivity(MineLevelAty.class, bundle);
                }
                if (item.get("name").equals("每周测评")) {
                    // The listener is notified before the day check, so it fires even when the
                    // Saturday toast blocks the launch.
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    if (!isShowWeekTest()) {
                        fgt.showToast("请在本周六进行每周测评");
                        return;
                    }
                    bundle.putString("title", "每周测评");
                    bundle.putBoolean("isShowAnalysis", false);
                    bundle.putInt("type", Constants.TOPIC_WEEK_TEST_MODE);
                    fgt.startActivity(DoTopicAty.class, bundle);
                }
                if (item.get("name").equals("每周成果")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    if (!isShowWeekResult()) {
                        fgt.showToast("请在周六完成每周测评后，周日查看每周成果");
                        return;
                    }
                    fgt.startActivity(WeekResultAty.class, bundle);
                }
                if (item.get("name").equals("智能解答")) {
                    fgt.startActivity(SmartAnswerAty.class, bundle);
                }
                if (item.get("name").equals("考前冲刺")) {
                    if (listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    User api = new User();
                    // The sprint check uses the bookId from getUserInfo, not the getBookInfo value
                    // checked at the top of the handler.
                    String bookId1 = fgt.getUserInfo().get("bookId");
                    // The launch waits on this pay check, and "2" is sent as given. The bundle
                    // built above is captured and used when the response arrives.
                    api.isPay(bookId1, "2", new OnHttpListener() {
                        @Override
                        public void onHttpSucceed(HttpResponse response) {

                            Map<String, String> stringMap = JsonParser.parseJSONObject(response.body());
                            String code = stringMap.get("code");
                            String msg = stringMap.get("msg");
                            // Code "0" opens the sprint screen. Any other code shows the pay hint
                            // with the server's msg, and the last argument is true only for code
                            // "2".
                            if (code.equals("0")) {
                                fgt.startActivity(ExamSprintAty.class, bundle);
                            } else {
                                MainDialog.showPayHint(fgt, 2, msg, code.equals("2"));
                            }
                        }

                        // A failed request is ignored, so the tap then has no visible result.
                        @Override
                        public void onHttpFailure(HttpResponse response) {
                        }
                    });

                }


            }
        });
        return convertView;
    }

    private void showItem(ViewHolder holder, String name) {
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (name.equals("每周测评")) {
            holder.iv_img.setVisibility(week == 6 ? View.VISIBLE : View.GONE);
            holder.tv_name.setVisibility(week == 6 ? View.VISIBLE : View.GONE);
        }
        if (name.equals("每周成果")) {
            holder.iv_img.setVisibility(week == 0 ? View.VISIBLE : View.GONE);
            holder.tv_name.setVisibility(week == 0 ? View.VISIBLE : View.GONE);
        }

    }

    // Weekly test is only available on Saturday
    private boolean isShowWeekTest() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives 6 on Saturday
        // (7 - 1). It is read from the device's default time zone.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week == 6;
    }

    // Weekly result is only available on Sunday
    private boolean isShowWeekResult() {
        Calendar calendar = Calendar.getInstance();
        // With the same 0-based day, Sunday gives 1 - 1 = 0.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week == 0;
    }


    private class ViewHolder {
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
