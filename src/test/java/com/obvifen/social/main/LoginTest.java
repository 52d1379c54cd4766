package com.obvifen.social.main;

import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.study.StudentAty;
import com.obvifen.social.teacher.TeacherAty;
import com.obvifen.social.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J01 log in with mobile and password, J02 log in with WeChat, J03 a saved session opens the home at launch. */
public class LoginTest extends JobTest {

    private LoginAty logIn(String mobile, String pwd) {
        LoginAty login = start(LoginAty.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void passwordLoginChecksTheFormAndTheServerThenOpensTheStudentHome() {
        LoginAty login = logIn("", "");
        TextView toast = login.findViewById(R.id.tv_toast);
        assertEquals("*账号为空，请输入账号", toast.getText().toString());

        login = logIn("13800000001", "wrong");
        TextView wrong = login.findViewById(R.id.tv_toast);
        waitFor(() -> wrong.getText().length() > 0);
        assertEquals("*账号或密码错误", wrong.getText().toString());
        assertNull(nextStarted());

        login = logIn("13800000001", "123456");
        follow(StudentAty.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatLoginOpensTheHomeOfTheUsersKind() {
        LoginAty login = start(LoginAty.class);
        login.findViewById(R.id.iv_wx).performClick();
        // the WeChat app's reply once the teacher agrees, handed to the entry activity as the SDK would
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.wxAuthCode("wx-open-teacher");
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        follow(TeacherAty.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aSavedSessionOpensTheHomeAtLaunch() {
        logIn("13800000001", "123456");
        follow(StudentAty.class);
        LoginAty relaunched = start(LoginAty.class);
        assertEquals(StudentAty.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(relaunched.isFinishing());
    }
}
