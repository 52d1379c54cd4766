/*
 * Robolectric tests drive the app's session jobs against a test server, using helpers inherited
 * from AccountJobs. The jobs are an update offered after login whose downloaded package goes to
 * the installer, a login from elsewhere that sends every open screen back to the login form, a
 * restarted server that no longer knows the old session, and logging out from both home screens.
 * Each test taps views by id and follows started intents to the next activity. The server field
 * and the "social.server" system property are shared state, so a test that replaces the server
 * must repoint the property as well.
 */
package com.obvifen.social.main;

import android.content.Intent;
import android.os.Looper;

import com.obvifen.social.R;
import com.obvifen.social.holder.HolderCertificateAty;
import com.obvifen.social.mine.PersonalDataAllAty;
import com.obvifen.social.study.StudentAty;
import com.obvifen.social.teacher.TeacherAty;
import com.obvifen.social.utils.LoginChecker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J08 update the app, J09 be signed out (login elsewhere, lost session), J10 log out. */
public class SessionTest extends AccountJobs {

    @Test
    public void aNewerVersionIsOfferedAndItsPackageOpensTheInstaller() throws IOException {
        // The release is placed on the server before login, so the update check made after login
        // finds a newer version, and its dialog must show these release notes.
        server.releaseApp("1.0.1", "<p>修复了已知问题</p>");
        StudentAty home = logIn("13800000001", "123456", StudentAty.class);
        waitFor(() -> inDialog("更新") != null);
        assertNotNull(inDialog("修复了已知问题"));
        inDialog("更新").performClick();

        // A one-element array lets the waitFor lambda keep the intent it polls for, because a
        // lambda may capture only effectively final locals.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.obvifen.social.fileprovider", install[0].getData().getAuthority());
        // The package must land under the app's files dir as update/social-<version>.apk, and its
        // bytes must be exactly the text "social 1.0.1", so the download wrote the whole body.
        File apk = new File(home.getFilesDir(), "update/social-1.0.1.apk");
        assertEquals("social 1.0.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void aLoginElsewhereSignsEveryOpenScreenOut() throws IOException {
        LoginChecker.checker = null; // the app's checker is made once a process; a test is a fresh launch
        // earlier in the process a holder signed out, and the holder's home closed (stopping its checker)
        submitWeChatLogin("wx-open-holder");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        // The holder home is built by hand from the started intent through a controller, so the
        // test can later take it through pause, stop and destroy.
        ActivityController<HolderCertificateAty> holder = Robolectric.buildActivity(HolderCertificateAty.class, next[0]).setup();
        openMineTab(holder.get());
        holder.get().findViewById(R.id.tv_exit).performClick();
        LoginAty again = follow(LoginAty.class);
        // Queued work is allowed to run before the holder screen is destroyed.
        settle();
        holder.pause().stop().destroy();
        type(again, R.id.et_account, "13800000001");
        type(again, R.id.et_pwd, "123456");
        again.findViewById(R.id.btn_login).performClick();
        StudentAty home = follow(StudentAty.class);
        openMineTab(home);
        home.findViewById(R.id.tv_person_info).performClick();
        // Two screens of the student are open now, the home and its personal data screen, and the
        // forced sign-out must close both.
        PersonalDataAllAty data = follow(PersonalDataAllAty.class);

        // another device logs in to the same account
        HttpURLConnection other = (HttpURLConnection) new URL(server.address() + "/sg/user/login").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write("mobile=13800000001&pwd=123456".getBytes("UTF-8"));
        }
        assertEquals(200, other.getResponseCode());

        // Advances the main looper's clock ten seconds, so delayed tasks posted on it, such as the
        // session check this test waits on, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // One re-login dialog is expected for each open screen, so the count is 2, and the home
        // window must still exist when they show.
        waitFor(() -> home.getWindow() != null && inDialogs("重新登录").size() == 2);
        inDialog("重新登录").performClick();
        LoginAty login = follow(LoginAty.class);
        assertFalse(login.isFinishing());
        // Every screen of the old session is finishing, while the login screen opened by the
        // dialog stays.
        assertTrue(home.isFinishing() && data.isFinishing());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSendsTheUserToLogIn() throws IOException {
        StudentAty home = logIn("13800000001", "123456", StudentAty.class);
        // the server restarts and has forgotten its sessions
        settle();
        // The replacement server starts on port 0, meaning any free port, and holds no sessions;
        // the property is repointed so the app's next request reaches it.
        server.stop();
        server = Server.start(0);
        System.setProperty("social.server", server.address());
        // Tapping the mine tab makes a request with the old session, which the new server does not
        // know.
        home.findViewById(R.id.rb_mine).performClick();
        follow(LoginAty.class);
        expectToast("登录已失效，请重新登录");
        assertTrue(home.isFinishing());
    }

    @Test
    public void logOutFromTheTeacherAndTheStudentMineTabs() {
        TeacherAty teacher = logInWithWeChat("wx-open-teacher", TeacherAty.class);
        openMineTab(teacher);
        teacher.findViewById(R.id.tv_exit).performClick();
        // After the teacher logs out, the login screen opened must stay open.
        assertFalse(follow(LoginAty.class).isFinishing());

        StudentAty home = logIn("13800000001", "123456", StudentAty.class);
        openMineTab(home);
        home.findViewById(R.id.tv_exit).performClick();
        follow(LoginAty.class);
        assertTrue(home.isFinishing());
        // signed out: the launcher shows the login form instead of a home screen
        assertFalse(start(LoginAty.class).isFinishing());
        assertNull(nextStarted());
    }
}
