package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 首页
 */

public class Main {
    //注册账号
        public void userRegister(String username,String smsValicode,String password,String repassword,String nickname,String birthday,String sex
            ,String workUnitId,String email,String idCard,String provice,String city,String qu,String startWorkTime,String workingYears,String cetificate
            ,OnHttpListener onHttpListener) {
        // All sixteen arguments are added, most under server names unlike the Java names, e.g.
        // nickname becomes userNickname, idCard becomes examinee, qu becomes district and
        // cetificate becomes grade. Renaming either side needs the other kept in step.
        RequestParams params = new RequestParams();
        params.add("mobile",username);
        params.add("verifyCode",smsValicode);
        params.add("userPass",password);
        params.add("userConfirmPass",repassword);
        params.add("userNickname",nickname);

        // birthday goes out as birthdayStr, so the caller supplies it already as text.
        params.add("birthdayStr",birthday);
        params.add("sex",sex);
        params.add("company",workUnitId);
        params.add("userEmail",email);
        params.add("examinee",idCard);
        params.add("province",provice);
        params.add("city",city);
        params.add("district",qu);
        params.add("professionalyear",startWorkTime);
        params.add("workyear",workingYears);
        params.add("grade",cetificate);
        OkHttp.post("https://203.0.113.10:8081/sg/user/userRegister",params,onHttpListener);
    }




}
