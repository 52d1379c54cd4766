/*
 * Shows the user's own rank for one challenge game. onPrepare reads gameId and gameName from the
 * launching Intent, sets the title and status bar colour, and creates the Community client, which
 * must exist before onHttpRequest uses it. onHttpRequest shows a loading dialog and asks Community
 * for the rank, with this screen as the callback. onHttpSucceed parses the JSON reply and fills
 * the text views from the first record of data, or toasts msg when code is not "0". The back icon
 * closes the screen.
 */
package com.obvifen.social.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DateUtils;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

/**
 * 挑战排名
 */
public class RankAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_competition_title) // 答题标题
    private TextView tv_competition_title;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_rank) // 排名
    private TextView tv_rank;
    @ViewInject(R.id.tv_score) // 单次得分
    private TextView tv_score;
    @ViewInject(R.id.tv_time) // 单次用时
    private TextView tv_time;
    @ViewInject(R.id.tv_topic_sum)
    private TextView tv_topic_sum; // 答题量
    @ViewInject(R.id.tv_competition_time)
    private TextView tv_competition_time; // 时间
    @ViewInject(R.id.tv_competition_sum_score)
    private TextView tv_competition_sum_score; // 总分
    @ViewInject(R.id.tv_competition_people)
    private TextView tv_competition_people; // 挑战人数
    @ViewInject(R.id.tv_competition_date)
    private TextView tv_competition_date; // 挑战日期

    /**
     * Both come from Intent extras and stay null if the caller omitted them; gameId is the only
     * value sent with the rank request.
     */
    private String gameName, gameId;

    private Community community;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("挑战排名");

        gameId = getIntent().getStringExtra("gameId");
        gameName = getIntent().getStringExtra("gameName");
        tv_competition_title.setText(gameName);

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        community = new Community();
    }

    @OnClick({
            R.id.iv_back,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // Passes this screen as the callback, so the reply is handled by onHttpSucceed below.
        community.getMyChallengeRank(gameId, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map map = JsonParser.parseJSONObject(response.body());
        String code = (String) map.get("code");
        String msg = (String) map.get("msg");
        if (code.equals("0")) {
            // When data is the text "null", no view is touched and the screen keeps its layout
            // defaults.
            if (!map.get("data").equals("null")) {
                List<Map<String, String>> list = JsonParser.parseJSONArray(((String) map.get("data")));
                // Only the first record of the parsed array is shown.
                Map<String, String> data = list.get(0);
                tv_rank.setText(data.get("myRank")); // 排名
                tv_score.setText(data.get("myScore") + "分"); // 分数
                String time = data.get("myTime"); //用时
                if (time != null && !time.isEmpty()) {
                    try {
                        int seconds = Integer.parseInt(time);
                        // Seconds are rounded up to whole minutes: "125" gives 125/60f ≈ 2.08,
                        // which ceil makes 3, so "3分钟"; "0" gives "0分钟".
                        tv_time.setText((int) Math.ceil(seconds / 60f) + "分钟");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                        // A non-numeric time still shows one minute, while a missing or empty time
                        // leaves tv_time unchanged.
                        tv_time.setText("1" + "分钟");
                    }
                }
                tv_topic_sum.setText(data.get("gameTotalNum") + "道题");
                tv_competition_time.setText(data.get("gameTotalTime") + "分钟");
                tv_competition_sum_score.setText(data.get("gameTotalScore") + "分");
                tv_competition_sum_score.setText(data.get("gameTotalScore") + "分");
                tv_competition_people.setText(data.get("challengeNum") + "人");
                tv_competition_date.setText(DateUtils.parseFromTimestamp(data.get("gameAddtime")));
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_community_rank;
    }

}
