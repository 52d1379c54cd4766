/*
 * Checks the login paths through the submit helpers of JobTest. An empty form is refused locally,
 * with the message on tv_toast right away; a wrong password waits for the server's reply and
 * starts no screen. A correct login or a WeChat login opens the home of the user's kind and
 * finishes the login screen. A holder's session is saved, so launching LoginAty again goes
 * straight to the holder home.
 */
package com.obvifen.social.main;

import android.widget.TextView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.holder.HolderCertificateAty;
import com.obvifen.social.study.StudentAty;
import com.obvifen.social.teacher.TeacherAty;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J01 log in with mobile and password, J02 log in with WeChat, J03 a saved session opens the home at launch. */
public class LoginTest extends JobTest {

    @Test
    public void passwordLoginChecksTheFormAndTheServerThenOpensTheStudentHome() {
        LoginAty login = submitLogin("", "");
        TextView toast = login.findViewById(R.id.tv_toast);
        // No wait is needed, since the empty account is caught before any request.
        assertEquals("*账号为空，请输入账号", toast.getText().toString());

        login = submitLogin("13800000001", "wrong");
        TextView wrong = login.findViewById(R.id.tv_toast);
        waitFor(() -> wrong.getText().length() > 0);
        assertEquals("*账号或密码错误", wrong.getText().toString());
        // After the refusal no screen has been started.
        assertNull(nextStarted());

        login = submitLogin("13800000001", "123456");
        follow(StudentAty.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatLoginOpensTheHomeOfTheUsersKind() {
        LoginAty login = submitWeChatLogin("wx-open-teacher");
        follow(TeacherAty.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aHoldersPasswordLoginAndSavedSessionOpenTheHolderHome() {
        submitLogin("13800000003", "123456");
        follow(HolderCertificateAty.class);
        LoginAty relaunched = start(LoginAty.class);
        // The saved session makes the relaunched login screen start the holder home and finish
        // itself.
        assertEquals(HolderCertificateAty.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(relaunched.isFinishing());
    }
}
