/*
 * Tests the personal data screen and the two screens it opens. It covers editing name, company,
 * gender, education and extension fields defined in the server's "fields" table, changing the
 * password, and changing the bound phone with an SMS code. openPersonalData logs in and waits for
 * the screen's data; logInAgain logs out and back in, which proves the new credentials reached the
 * server's user record. Each wrong input is checked by the toast it produces.
 */
package com.obvifen.social.mine;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvifen.social.R;
import com.obvifen.social.main.AccountJobs;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.study.StudentAty;

import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;
import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12 view and edit personal data, J13 change the password, J14 change the bound phone. */
public class ProfileTest extends AccountJobs {

    /**
     * Set by openPersonalData; logInAgain taps exit on this screen, so it must run after
     * openPersonalData.
     */
    private StudentAty home;

    /** Logs the student in and opens 个人资料 from the mine tab, once its data has arrived. */
    private PersonalDataAllAty openPersonalData() {
        home = logIn("13800000001", "123456", StudentAty.class);
        openMineTab(home);
        home.findViewById(R.id.tv_person_info).performClick();
        PersonalDataAllAty data = follow(PersonalDataAllAty.class);
        // The drop-down's view is checked too, because it is null until the screen has built the
        // form.
        waitFor(() -> text(data, R.id.tv_phone).length() > 0 && data.findViewById(R.id.tv_down) != null);
        return data;
    }

    /** Logs out from the mine tab, then in again with these credentials. */
    private void logInAgain(String mobile, String pwd) {
        home.findViewById(R.id.tv_exit).performClick();
        follow(LoginAty.class);
        logIn(mobile, pwd, StudentAty.class);
    }

    /** The shown option of the extension fields with this label. */
    private static RadioButton option(PersonalDataAllAty data, String label) {
        // Returns the radio button of the extension list whose text equals the label, as located
        // by find.
        return (RadioButton) find(data.findViewById(R.id.mlv_extends),
                v -> v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(label));
    }

    @Test
    public void editPersonalDataAndSeeItWhenOpenedAgain() {
        // an input and a single choice follow the drop-down; the student chose 二级 before
        server.store.table("fields").add(JsonParser.parseString("{\"fieldId\": \"2\", \"fieldName\": \"职务\", \"fieldShow\": \"2\", \"fieldMust\": \"0\", \"fieldDefault\": \"\"}"));
        server.store.table("fields").add(JsonParser.parseString("{\"fieldId\": \"3\", \"fieldName\": \"报考等级\", \"fieldShow\": \"3\", \"fieldMust\": \"0\", "
                + "\"fieldDefault\": [{\"label\": \"一级\", \"value\": \"1\"}, {\"label\": \"二级\", \"value\": \"2\"}]}"));
        // extend maps a field id to the chosen label, so "二级" must come back checked.
        user("13800000001").getAsJsonObject("extend").addProperty("3", "二级");
        PersonalDataAllAty data = openPersonalData();
        // the mine tab and this screen reload the profile; the stored account (the push alias) stays the mobile
        settle();
        // After both screens reload the profile, the stored account must still be the mobile
        // number.
        assertEquals("13800000001", home.getUserInfo().get("account"));
        assertEquals("13800000001", text(data, R.id.tv_phone));
        assertEquals("张同学", text(data, R.id.et_name));
        assertEquals("本科", text(data, R.id.tv_down));
        settle();
        // each field keeps its own layout, so the form is as tall as its rows and the last one shows whole
        ListView extendFields = data.findViewById(R.id.mlv_extends);
        // The third extension row must end within the list's height, so no row is cut off.
        assertTrue(row(extendFields, 2).getBottom() <= extendFields.getHeight());
        EditText duty = extendFields.findViewById(R.id.et_input);
        assertEquals("请输入职务", duty.getHint().toString());
        assertTrue(option(data, "二级").isChecked() && !option(data, "一级").isChecked());
        duty.setText("队长");

        // An empty name is refused with its own toast, and the screen stays open.
        type(data, R.id.et_name, "");
        data.findViewById(R.id.tv_save).performClick();
        expectToast("姓名为空");
        type(data, R.id.et_name, "张小明");
        type(data, R.id.et_company, "朝阳消防站");
        data.findViewById(R.id.rb_women).performClick();
        data.findViewById(R.id.rb_middle_low).performClick();
        data.findViewById(R.id.tv_save).performClick();
        expectToast("修改成功");
        // A successful save finishes the screen and stores each extension value under its field id
        // in the user record.
        assertTrue(data.isFinishing());
        JsonObject extend = user("13800000001").getAsJsonObject("extend");
        assertEquals("队长", extend.get("2").getAsString());
        assertEquals("二级", extend.get("3").getAsString());

        PersonalDataAllAty again = start(PersonalDataAllAty.class);
        waitFor(() -> text(again, R.id.et_name).equals("张小明"));
        assertEquals("朝阳消防站", text(again, R.id.et_company));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_women)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_middle_low)).isChecked());
        waitFor(() -> again.findViewById(R.id.tv_down) != null);
        assertEquals("本科", text(again, R.id.tv_down));

        // a save the server rejects leaves the screen open, also after a visit to the phone screen
        server.on("/sg/user/userModify", c -> Server.fail("保存失败"));
        again.findViewById(R.id.tv_save).performClick();
        expectToast("保存失败");
        again.findViewById(R.id.tv_phone).performClick();
        follow(ModifyPhoneAty.class).finish();
        // Resuming by hand plays the return from the phone screen; that resume must not finish the
        // screen after the failed save.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(again);
        settle();
        assertFalse(again.isFinishing());
    }

    @Test
    public void changeThePasswordThenLogInWithIt() {
        openPersonalData().findViewById(R.id.tv_modify_pwd).performClick();
        ModifyPasswordAty modify = follow(ModifyPasswordAty.class);
        type(modify, R.id.et_old_pwd, "123456");
        type(modify, R.id.et_new_pwd, "abcdef");
        // The confirmation differs in its last letter, so the mismatch toast comes first.
        type(modify, R.id.et_new_pwd_confirm, "abcdeg");
        modify.findViewById(R.id.tv_save).performClick();
        expectToast("两次密码不一致");
        type(modify, R.id.et_new_pwd_confirm, "abcdef");
        // With matching new passwords, a wrong old password gives its own toast.
        type(modify, R.id.et_old_pwd, "654321");
        modify.findViewById(R.id.tv_save).performClick();
        expectToast("原密码错误");
        type(modify, R.id.et_old_pwd, "123456");
        modify.findViewById(R.id.tv_save).performClick();
        expectToast("修改成功");
        assertTrue(modify.isFinishing());

        // Logging in with the new password shows the change was stored.
        logInAgain("13800000001", "abcdef");
    }

    @Test
    public void changeTheBoundPhoneWithAnSmsCodeThenLogInWithIt() {
        openPersonalData().findViewById(R.id.tv_phone).performClick();
        ModifyPhoneAty modify = follow(ModifyPhoneAty.class);
        // Seven digits are refused before any code is sent; the next try uses eleven.
        type(modify, R.id.et_phone, "1390000");
        modify.findViewById(R.id.btn_code).performClick();
        expectToast("手机位数不正确");
        type(modify, R.id.et_phone, "13900000008");
        modify.findViewById(R.id.btn_code).performClick();
        // A button text ending in "s" shows the countdown has started, so a code was requested.
        waitFor(() -> text(modify, R.id.btn_code).endsWith("s"));
        String code = server.smsCode("13900000008");

        // Picks whichever of 111111 and 000000 differs from the real code, so the entry is always
        // wrong.
        type(modify, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        modify.findViewById(R.id.btn_ok).performClick();
        expectToast("验证码错误");
        type(modify, R.id.et_code, code);
        modify.findViewById(R.id.btn_ok).performClick();
        waitFor(modify::isFinishing);

        // The new phone is used with the unchanged password.
        logInAgain("13900000008", "123456");
    }
}
