/*
 * Covers registration, the agreement page, resetting a password and completing a missing profile.
 * The form tests submit repeatedly, each time with one field wrong, wait for that field's toast,
 * then correct it, so they also fix the order in which the screens check fields. SMS codes are
 * read back from server.smsCode after a send, and wrong() derives a code that surely differs. A
 * successful form finishes its screen, and a later login with the new details proves the change.
 */
package com.obvifen.social.main;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.obvifen.social.R;
import com.obvifen.social.study.StudentAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J04 register, J05 the agreement, J06 reset a forgotten password, J07 complete the profile when asked. */
public class AccountTest extends AccountJobs {

    /** A code that is not the one the stand-in sent. */
    private static String wrong(String code) {
        // Keeps the first five characters and replaces the sixth: "123456" becomes "123450", while
        // "123450" becomes "123451"; the code needs at least six characters.
        return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
    }

    @Test
    public void registerWithAnSmsCodeThenLogIn() {
        start(LoginAty.class).findViewById(R.id.tv_register).performClick();
        RegisterAty register = follow(RegisterAty.class);
        ListView extendFields = register.findViewById(R.id.mlv_extends);
        // The register form waits for the one extension field the server returns.
        waitFor(() -> extendFields.getAdapter().getCount() == 1);

        register.findViewById(R.id.btn_code).performClick();
        expectToast("手机号为空");
        type(register, R.id.et_phone, "13900000009");
        register.findViewById(R.id.btn_code).performClick();
        expectToast("验证码发送成功");
        String code = server.smsCode("13900000009");

        type(register, R.id.et_code, wrong(code));
        type(register, R.id.et_pwd, "abc123");
        // The code is already wrong here too, so the password-mismatch toast shows that passwords
        // are checked before the code.
        type(register, R.id.et_confirm_pwd, "abc124");
        type(register, R.id.et_name, "孙同学");
        type(register, R.id.et_email, "sun@example.com");
        register.findViewById(R.id.cb_agreement).performClick();
        submit(register, R.id.btn_ok);
        expectToast("两次密码不一致");
        type(register, R.id.et_confirm_pwd, "abc123");
        submit(register, R.id.btn_ok);
        expectToast("验证码错误");
        type(register, R.id.et_code, code);
        submit(register, R.id.btn_ok);
        expectToast("注册成功");
        assertTrue(register.isFinishing());

        // Logging in with the new account proves the registration was stored.
        logIn("13900000009", "abc123", StudentAty.class);
    }

    @Test
    public void theAgreementOpensFromTheLoginScreen() {
        start(LoginAty.class).findViewById(R.id.tv_protocol).performClick();
        WebAty web = follow(WebAty.class);
        assertEquals("隐私协议", text(web, R.id.tv_title));
        WebView content = web.findViewById(R.id.wb_content);
        // The agreement arrives as data loaded with a base URL, not as a loaded URL.
        waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("用户注册及隐私协议"));
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCode() {
        start(LoginAty.class).findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdAty forget = follow(ForgetPwdAty.class);
        type(forget, R.id.et_phone, "13800000001");
        forget.findViewById(R.id.btn_code).performClick();
        // The button's text ends in "s" once its countdown runs, which only happens after the
        // send.
        waitFor(() -> text(forget, R.id.btn_code).endsWith("s"));
        String code = server.smsCode("13800000001");

        type(forget, R.id.et_code, code);
        type(forget, R.id.et_pwd, "654321");
        type(forget, R.id.et_confirm_pwd, "654320");
        forget.findViewById(R.id.btn_ok).performClick();
        expectToast("两次密码不一致");
        type(forget, R.id.et_confirm_pwd, "654321");
        // Fixing the password while breaking the code shows the code is checked after the
        // passwords match.
        type(forget, R.id.et_code, wrong(code));
        forget.findViewById(R.id.btn_ok).performClick();
        expectToast("验证码错误");
        type(forget, R.id.et_code, code);
        forget.findViewById(R.id.btn_ok).performClick();
        expectToast("操作成功");
        assertTrue(forget.isFinishing());

        logIn("13800000001", "654321", StudentAty.class);
    }

    @Test
    public void completeTheMissingProfileWhenTheHomeAsks() {
        // the profile holds no sex, an empty examinee code and no province
        JsonObject zhao = user("13800000004");
        // The three fields are missing in three ways, an absent key, an empty string and a JSON
        // null, and all three count as missing.
        zhao.remove("sex");
        zhao.addProperty("examinee", "");
        zhao.add("province", JsonNull.INSTANCE);
        logIn("13800000004", "123456", StudentAty.class);
        assertNotNull(inDialog("为了更好的体验\n请完善个人信息"));
        inDialog("确定").performClick();
        CompletePersonalInfoAty complete = follow(CompletePersonalInfoAty.class);
        waitFor(() -> complete.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        // only what the profile lacks is asked for
        assertEquals(View.GONE, complete.findViewById(R.id.ll_name).getVisibility());
        assertEquals(View.VISIBLE, complete.findViewById(R.id.ll_company).getVisibility());

        submit(complete, R.id.btn_ok);
        expectToast("单位为空");
        type(complete, R.id.et_company, "朝阳消防站");
        type(complete, R.id.et_email, "zhao@example.com");
        type(complete, R.id.et_professional_year, "2");
        type(complete, R.id.et_work_year, "4");
        assertEquals("", text(complete, R.id.tv_address));
        submit(complete, R.id.btn_ok);
        expectToast("所在地区为空");
        complete.findViewById(R.id.tv_address).performClick();
        // The picker starts each level with nothing chosen, so the address is empty until the
        // picker is used.
        pickAddress();
        assertEquals("北京市北京市东城区", text(complete, R.id.tv_address));
        submit(complete, R.id.btn_ok);
        expectToast("修改成功");
        assertTrue(complete.isFinishing());

        // Reopened after saving, the screen hides company and address because they are now filled.
        CompletePersonalInfoAty again = start(CompletePersonalInfoAty.class);
        waitFor(() -> again.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.ll_company).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_address).getVisibility());
    }

    /** Picks the first province, city and district in the framework's address picker. */
    private void pickAddress() {
        Dialog picker = ShadowDialog.getLatestDialog();
        // find is called again on each pass, so each click picks the first item of whatever list
        // the picker shows for that level.
        for (int level = 0; level < 3; level++) {
            shadowOf((ListView) find(picker.getWindow().getDecorView(), v -> v instanceof ListView)).performItemClick(0);
        }
    }
}
