/*
 * Shows the signed-in user's profile on the "mine" tab and sends each menu entry to its screen.
 * Stored user info is drawn as soon as the fragment is prepared. Login.getUserInfo is then
 * requested on the first request and again on every onRelive. Its reply reaches onHttpSucceed,
 * which rebuilds the stored user map and redraws it through showUserInfo.
 */
package com.obvifen.social.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.BaseApplication;
import com.android.app.manager.ActivityManager;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvifen.social.R;
import com.obvifen.social.api.Login;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.main.LoginAty;

import java.util.List;
import java.util.Map;

public class MineFgt extends BaseFgt{

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_answer_feedback)
    private TextView tv_answer_feedback;

    /**
     * Login API object whose replies come back to this fragment's onHttpSucceed, so it must exist
     * before onHttpRequest or onRelive run.
     */
    private Login login;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        login = new Login();

        // Fills the header from already stored data, so it is not blank while the network reply is
        // pending.
        showUserInfo();
    }

    /**
     * 点击
     */
    @OnClick({R.id.tv_person_info, R.id.tv_record, R.id.tv_post, R.id.tv_mistakes,
            R.id.tv_note, R.id.tv_plan, R.id.tv_ability, R.id.tv_answer_feedback,
            R.id.tv_collection, R.id.tv_notice, R.id.tv_exit, R.id.tv_plan_day})
    private void onClick(View v) {

        // Every listed id except tv_exit only starts its screen with no extras.
        switch (v.getId()) {

            case R.id.tv_person_info:  //个人信息
                startActivity(PersonalDataAllAty.class, null);
                break;

            case R.id.tv_record:  //记录
                startActivity(ExamRecordAty.class, null);
                break;

            case R.id.tv_post:  //我的帖子
                startActivity(MinePostAty.class, null);
                break;

            case R.id.tv_mistakes:  //我的错题
                startActivity(MineMistakesAty.class, null);
                break;

            case R.id.tv_note:  //我的笔记
                startActivity(MineNoteAty.class, null);
                break;

            case R.id.tv_plan:  //复习计划
                startActivity(ReviewPlanAty.class, null);
                break;
            case R.id.tv_plan_day:  //计划天数重置
                startActivity(ResetPlanAty.class, null);
                break;

            case R.id.tv_ability:  //能力评估
                startActivity(AbilityAssessAty.class, null);
                break;

            case R.id.tv_answer_feedback:    //答疑反馈
                startActivity(AnswerFeedbackAty.class, null);
                break;

            case R.id.tv_collection:   //收藏
                startActivity(MineCollectionAty.class, null);
                break;

            case R.id.tv_notice:  //公告
                startActivity(NoticeAty.class, null);
                break;

            case R.id.tv_exit:  //退出登录
                // Logout steps run in this order: the login flag is cleared, the activities held
                // by ActivityManager are removed, the login screen is started, and JPush is
                // stopped for this fragment's context.
                setLogin(false);
                ActivityManager.getInstance().removeAllActivity();
                startActivity(LoginAty.class, null);
                JPushInterface.stopPush(getContext());

                break;
        }
    }


    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        login.getUserInfo(this);
    }


    /**
     * 恢复
     */
    @Override
    public void onRelive() {
        super.onRelive();
        // Refetches each time the fragment comes back, so the header shows the server's current
        // profile rather than only the stored copy.
        login.getUserInfo(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        String data = response.body();
        // Before parsing, every occurrence of the literal text isLogin=true, in the body is
        // replaced by a quoted 1, and JsonParser receives the rewritten string.
        data = data.replace("isLogin=true,", "\"1\"");
        Map<String, String> map = JsonParser.parseJSONObject(data);

        //获取错误码与错误信息
        String code = map.get("code");
        String msg = map.get("msg");

        if (code.equals("0")) {

            // Only the user-info reply is handled; a success from any other URL does nothing,
            // while a non-zero code shows msg as a toast whatever the URL.
            if (response.url().contains("getUserInfo")) {   //更新用户信息
                dismissExceptionDialog();
                dismissLoadingDialog();
                List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
                Map<String, String> userInfo = list.get(0);
                // These five keys are blanked in the new map, so whatever the reply holds for them
                // is not stored.
                userInfo.put("userTotalTextTime", "");
                userInfo.put("userTotalVideoTime", "");
                userInfo.put("userReturnUrl", "");
                userInfo.put("userWrong", "");
                userInfo.put("userFavorite", "");
                // account and pwd are carried over from the previous stored info, and bookId and
                // bookName come from DataStorage with "" as default, so all four survive
                // setUserInfo replacing the whole map.
                userInfo.put("account", getUserInfo().get("account"));
                userInfo.put("pwd", getUserInfo().get("pwd"));
                userInfo.put("bookId", DataStorage.with(BaseApplication.app).getString("bookId", ""));
                userInfo.put("bookName", DataStorage.with(BaseApplication.app).getString("bookName", ""));
                setUserInfo(userInfo);
                showUserInfo();
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * 用户信息展示
     */
    private void showUserInfo() {
        // With no stored user info the views keep their layout defaults; an empty avatar likewise
        // leaves iv_head as it is.
        if (getUserInfo() != null) {
            tv_nickname.setText(getUserInfo().get("userNickname"));
            tv_phone.setText(getUserInfo().get("mobile"));

            String avatar = getUserInfo().get("avatar");
            if (!TextUtils.isEmpty(avatar)) {
                // ic_head is shown while the image loads and if the load fails, and the result is
                // cropped to a circle.
                RequestOptions options = RequestOptions.errorOf(R.mipmap.ic_head)
                        .placeholder(R.mipmap.ic_head).circleCrop();
                // An avatar containing http is loaded as given; any other value is treated as a
                // path and appended to a fixed server base address.
                if (avatar.contains("http")) {
                    Glide.with(this)
                            .load(avatar)
                            .apply(options)
                            .into(iv_head);
                } else {
                    Glide.with(this)
                            .load("https://test.server.example/" + avatar)
                            .apply(options)
                            .into(iv_head);
                }
            }
        }
    }
}
