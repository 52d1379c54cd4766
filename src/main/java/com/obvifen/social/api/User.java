/*
 * Sends account, profile, verification, note and learning-record requests, one POST per method.
 * Each method builds a new RequestParams, adds fixed keys from its string arguments, and gives it
 * with the caller's OnHttpListener to OkHttp.post. The class has no fields, so nothing is shared
 * between calls. Profile writes come in three shapes: modifyUser and the id-based userModify skip
 * optional fields that are null or empty, while createUser and the mobile-based userModify add
 * every field as passed. The getVerifyCode methods send only a phone number, and the methods that
 * change a phone, mail address or forgotten password take a verifyCode argument alongside the new
 * value.
 */
package com.obvifen.social.api;

import android.text.TextUtils;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class User {


    /**
     * 安卓版本更新
     * @param type
     * @param listener
     */
    public void version(String type, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // Only the caller's type string is sent; no version value of the installed app is added
        // here.
        params.add("type", type);
        OkHttp.post("https://203.0.113.1:8081/sg/app/version", params, listener);
    }


    /**
     * 修改用户昵称
     * @param id
     * @param userNickname
     * @param sex
     * @param province
     * @param city
     * @param district
     * @param company
     * @param userEmail
     * @param birthday
     * @param professionalyear
     * @param workyear
     * @param examinee
     * @param extendList
     * @param listener
     *
     */
    public void modifyUser(String id,String userNickname,String sex,String province,String city,String district,String company,String userEmail,String birthday,String professionalyear,String workyear,String examinee,String extendList, OnHttpListener listener){
        // id, userNickname, sex, province, city, district and birthday are always added. The
        // remaining profile fields are added only when they have content.
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("userNickname", userNickname);
        params.add("sex", sex);
        params.add("province", province);
        params.add("city", city);
        params.add("district", district);
        // Because isEmpty covers null and "", passing company = "" leaves the key out, so the
        // request carries no company field at all instead of an empty one.
        if (!TextUtils.isEmpty(company)){
            //避免传空，无效
            params.add("company", company);
        }
        if (!TextUtils.isEmpty(userEmail)){
            //避免传空，无效
            params.add("userEmail", userEmail);
        }
        params.add("birthday", birthday);

        if (!TextUtils.isEmpty(professionalyear)){
            //避免传空，无效
            params.add("professionalyear", professionalyear);
        }
        if (!TextUtils.isEmpty(workyear)){
            //避免传空，无效
            params.add("workyear", workyear);
        }
        if (!TextUtils.isEmpty(examinee)){
            //避免传空，无效
            params.add("examinee", examinee);
        }
        // extendList is checked only against null, not emptiness. An empty string is therefore
        // still sent, while null is skipped, which is stricter handling than company or userEmail
        // receive.
        if(extendList!=null){
            //用户自定义字段
            params.add("extendList",extendList);
        }
        OkHttp.post("https://203.0.113.1:8081/sg/user/modifyUser", params, listener);
    }

    /**
     * 修改用户密码
     * @param id
     * @param userPass
     * @param userNewPass
     * @param listener
     *
     */
    public void modifyPwd(String id,String userPass,String userNewPass,OnHttpListener listener){
        // id, the current password and the new password are passed through unchanged. No
        // comparison or format check happens here.
        RequestParams params = new RequestParams();
        params.add("id",id);
        params.add("userPass",userPass);
        params.add("userNewPass",userNewPass);
        OkHttp.post("https://203.0.113.1:8081/sg/user/modifyPwd", params, listener);

    }


    /**
     * 获取能力评估
     * @param code
     * @param listener
     */
    public void getAbilityAssessment(String code, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // The argument named code is sent under the key bookId.
        params.add("bookId", code);
        params.add(1,"60");
        OkHttp.post("https://203.0.113.1:8081/sg/my/getAbilityAssessment", params, listener);
    }


    public void getAbilityAssessment2(OnHttpListener listener){
        // No fields are added. Unlike getAbilityAssessment, this call takes no bookId.
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.1:8081/sg/my/getAbilityAssessment2", params, listener);
    }

    /**
     * 获取收藏题目列表
     * @param page
     * @param limit
     * @param listener
     *
     */
    public void getTopicsByTopicIds(String page,String limit,OnHttpListener listener){
        // Only page and limit are sent.
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/getTopicsByTopicIds", params, listener);
    }

    /**
     * 获取我的讨论
     * @param page
     * @param listener
     *
     */
    public void getMyTopicComments(String page,String limit, OnHttpListener listener){
        // Sends paging only. The same two fields and shape recur in myExamPaperRecord,
        // getMyCommunityPostList and getMyCommunityList, which differ only in endpoint.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/comment/getMyTopicComments", params, listener);
    }


    /**
     * 我的错题
     * @param bookId
     * @param listener
     *
     */
    public void myWrongTopic(String bookId,OnHttpListener listener){
        // bookId is the only field, so the wrong-topic request is scoped by book, not by section.
        RequestParams params = new RequestParams();
        params.add("bookId",bookId);
        OkHttp.post("https://203.0.113.1:8081/sg/my/myWrongTopic", params, listener);
    }

    /**
     * 我的模拟考试
     * @param page
     * @param limit
     * @param listener
     *
     */
    public void myExamPaperRecord(String page,String limit,OnHttpListener listener){
        // Sends only page and limit; no bookId, so these records are not filtered by book here.
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        OkHttp.post("https://203.0.113.1:8081/sg/exam/myExamPaperRecord", params, listener);
    }
    /**
     * 我的帖子
     * @param page
     * @param limit
     * @param listener
     *
     */
    public void getMyCommunityPostList(String page,String limit,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        OkHttp.post("https://203.0.113.1:8081/sg/community/post/getMyCommunityPostList", params, listener);
    }
    /**
     * 我的论坛
     * @param page
     * @param limit
     * @param listener
     *
     */
    public void getMyCommunityList(String page,String limit,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        OkHttp.post("https://203.0.113.1:8081/sg/community/getMyCommunityList", params, listener);
    }
    /**
     * 学习指南
     * @param page
     * @param limit
     * @param listener
     *
     */
    public void portalPostList(String page,String limit,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        // categoryName is fixed to a literal, so this method can only list that one category.
        // Callers choose page and limit only.
        params.add("categoryName","最新公告");
        OkHttp.post("https://203.0.113.1:8081/sg/portal/post/list", params, listener);
    }

    /**
     * 学习指南详情
     * @param id
     * @param listener
     *
     */
    public void getPortalPostDetail(String id,OnHttpListener listener){
        RequestParams params = new RequestParams();
        // The id sent here is the only field of the detail lookup, with no paging.
        params.add("id",id);
        OkHttp.post("https://203.0.113.1:8081/sg/portal/post/getPortalPostDetail", params, listener);
    }


    /**
     * 设置备考天数
     * @param userPlantime
     * @param listener
     *
     */
    public void modifyReviewPlan(String userPlantime,OnHttpListener listener){
        RequestParams params = new RequestParams();
        // userPlantime is passed as a string with no range check, so an empty or negative value
        // reaches the server as given.
        params.add("userPlantime",userPlantime);
        OkHttp.post("https://203.0.113.1:8081/sg/user/modifyReviewPlan", params, listener);
    }

    /**
     * 修改知识点笔记，http接口
     * @param noteId
     * @param noteContent
     * @param listener
     *
     */
    public void modifyNote(String noteId,String noteContent, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // The note to change is identified by noteId alone. noteContent replaces nothing locally
        // and is only sent.
        params.add("noteId", noteId);
        params.add("noteContent", noteContent);
        OkHttp.post("https://203.0.113.1:8081/sg/book/note/modifyNote", params, listener);
    }

    /**
     * 删除知识点笔记
     * @param noteId
     * @param listener
     *
     */
    public void deleteNote(String noteId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // deleteNote uses the same noteId key as modifyNote, with no content field.
        params.add("noteId", noteId);
        OkHttp.post("https://203.0.113.1:8081/sg/book/note/deleteNote", params, listener);
    }

    /**
     * 修改用户数据 userModify
     * @param userNickname
     * @param birthday
     * @param sex
     * @param company
     * @param userEmail
     * @param examinee
     * @param province
     * @param city
     * @param district
     * @param professionalyear
     * @param workyear
     * @param grade
     * @param listener
     *
     */
    public void userModify(String id,String userNickname,String birthday,String sex,String company,String userEmail,String examinee,String province,String city,String district,String professionalyear,String workyear,String grade, OnHttpListener listener){
        // Mirrors modifyUser's conditional handling, but takes grade instead of extendList. The
        // fields company, userEmail, professionalyear, workyear, examinee and grade are optional.
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("userNickname", userNickname);
        params.add("sex", sex);
        params.add("province", province);
        params.add("city", city);
        params.add("district", district);
        if (!TextUtils.isEmpty(company)){
            //避免传空，无效
            params.add("company", company);
        }
        if (!TextUtils.isEmpty(userEmail)){
            //避免传空，无效
            params.add("userEmail", userEmail);
        }
        params.add("birthday", birthday);

        if (!TextUtils.isEmpty(professionalyear)){
            //避免传空，无效
            params.add("professionalyear", professionalyear);
        }
        if (!TextUtils.isEmpty(workyear)){
            //避免传空，无效
            params.add("workyear", workyear);
        }
        if (!TextUtils.isEmpty(examinee)){
            //避免传空，无效
            params.add("examinee", examinee);
        }
        // grade is optional here but always added by createUser and the mobile-based userModify.
        if (!TextUtils.isEmpty(grade)){
            //避免传空，无效
            params.add("grade", grade);
        }
        OkHttp.post("https://203.0.113.1:8081/sg/user/userModify", params, listener);
    }

    /**
     * 忘记密码接口
     * @param mobile
     * @param verifyCode
     * @param userPass
     * @param userConfirmPass
     * @param listener
     *
     */
    public void modifyPwdInFindPwd(String mobile,String verifyCode,String userPass,String userConfirmPass, OnHttpListener listener){
        // Both userPass and userConfirmPass are sent. No equality check is made here, so a
        // mismatch is left to the server.
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("verifyCode", verifyCode);
        params.add("userPass", userPass);
        params.add("userConfirmPass", userConfirmPass);
        OkHttp.post("https://203.0.113.1:8081/sg/user/modifyPwdInFindPwd", params, listener);
    }

    /**
     * 邮箱地址修改时邮件发送接口
     * @param mailTo
     * @param listener
     *
     */
    public void mailSendInBindMail(String mailTo, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // Sends only mailTo. bindMail takes the same mailTo together with a verifyCode.
        params.add("mailTo", mailTo);
        OkHttp.post("https://203.0.113.1:8081/sg/mail/mailSendInBindMail", params, listener);
    }


    /**
     * 绑定邮箱地址接口
     * @param mailTo
     * @param verifyCode
     * @param listener
     *
     */
    public void bindMail(String mailTo, String verifyCode, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("mailTo", mailTo);
        params.add("verifyCode", verifyCode);
        OkHttp.post("https://203.0.113.1:8081/sg/user/bindMail", params, listener);
    }

    /**
     * 修改绑定手机号
     * @param phone
     * @param verifyCode
     * @param listener
     *
     */
    public void userModifyPhone(String phone, String verifyCode, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // Sends the new phone with a verifyCode. getVerifyCodeInModifyPhone sends the phone alone.
        params.add("phone", phone);
        params.add("verifyCode", verifyCode);
        OkHttp.post("https://203.0.113.1:8081/sg/user/userModifyPhone", params, listener);
    }

    /**
     * 校验此书籍用户是否购买
     * @param bookId
     * @param type
     * @param listener
     *
     */
    public void isPay(String bookId, String type, OnHttpListener listener){
        // bookId and type are both passed through unchanged. The reply is the only place the
        // purchase result appears.
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        params.add("type", type);
        OkHttp.post("https://203.0.113.1:8081/sg/order/isPay", params, listener);
    }

    /**
     * 当忘记密码，输入手机号获取验证码接口
     * @param phone
     * @param listener
     */
    public void getVerifyCodeInFindPwd(String phone, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // This and the two verify-code methods below build an identical single phone field and
        // differ only in endpoint.
        params.add("phone", phone);
        OkHttp.post("https://203.0.113.1:8081/sg/sms/getVerifyCodeInFindPwd", params, listener);
    }

    /**
     * 输入手机号获取验证码接口
     * @param phone
     * @param listener
     */
    public void getVerifyCodeInRegister(String phone, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        OkHttp.post("https://203.0.113.1:8081/sg/sms/getVerifyCodeInRegister", params, listener);
    }

    /**
     * 输入手机号获取验证码
     * getVerifyCodeInModifyPhone
     * @param phone
     * @param listener
     */
    public void getVerifyCodeInModifyPhone(String phone, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        OkHttp.post("https://203.0.113.1:8081/sg/sms/getVerifyCodeInModifyPhone", params, listener);
    }

    /**
     * 当创建账户时候获取扩展字段
     * @param listener
     */
    public void findExtendUserField(OnHttpListener listener){
        // Sends an empty parameter set. queryAll and agreement below have the same shape.
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.1:8081/sg/field/findExtendUserField", params, listener);
    }
    /**
     * 查询所有省市
     * @param listener
     */
    public void queryAll(OnHttpListener listener){
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.1:8081/sg/city/queryAll ", params, listener);
    }
    /**
     * 查询注册协议
     * @param listener
     */
    public void agreement(OnHttpListener listener){
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.1:8081/sg/user/agreement", params, listener);
    }


    public void createUser(String mobile,String userPass,String userNickname,String birthday,String sex,String company,String userEmail,String examinee,String province,String city,String district,String professionalyear,String workyear,String grade,String verifyCode,String extendStr,OnHttpListener listener ){
        // All sixteen fields are added unconditionally, so null or empty optional values such as
        // company or grade are handed to RequestParams as they are, unlike in modifyUser.
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("userPass", userPass);
        params.add("userNickname", userNickname);
        params.add("birthday", birthday);
        params.add("sex", sex);
        params.add("company", company);
        params.add("userEmail", userEmail);
        params.add("examinee", examinee);
        params.add("province", province);
        params.add("city", city);
        params.add("district", district);
        params.add("professionalyear", professionalyear);
        params.add("workyear", workyear);
        params.add("grade", grade);
        // extendStr is sent under the key extendStr, not the extendList key that modifyUser uses.
        params.add("extendStr",extendStr);
        params.add("verifyCode", verifyCode);
        OkHttp.post("https://203.0.113.1:8081/sg/user/createUser", params, listener);
    }

    /**
     * 修改用户数据
     * @param mobile
     * @param userPass
     * @param userNickname
     * @param birthday
     * @param sex
     * @param company
     * @param userEmail
     * @param examinee
     * @param province
     * @param city
     * @param district
     * @param professionalyear
     * @param workyear
     * @param grade
     * @param verifyCode
     * @param extendStr
     * @param listener
     */
    public void userModify(String mobile,String userPass,String userNickname,String birthday,String sex,String company,String userEmail,String examinee,String province,String city,String district,String professionalyear,String workyear,String grade,String verifyCode,String extendStr,OnHttpListener listener ){
        // This is the second userModify overload, chosen over the id-based one by its seventeen
        // parameters. It builds the same sixteen keys as createUser, with no id, and adds every
        // field unconditionally before posting to the userModify endpoint.
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("userPass", userPass);
        params.add("userNickname", userNickname);
        params.add("birthday", birthday);
        params.add("sex", sex);
        params.add("company", company);
        params.add("userEmail", userEmail);
        params.add("examinee", examinee);
        params.add("province", province);
        params.add("city", city);
        params.add("district", district);
        params.add("professionalyear", professionalyear);
        params.add("workyear", workyear);
        params.add("grade", grade);
        params.add("extendStr",extendStr);
        params.add("verifyCode", verifyCode);
        OkHttp.post("https://203.0.113.1:8081/sg/user/userModify", params, listener);
    }



}
