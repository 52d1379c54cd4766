package com.obvifen.social.study;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.holder.HolderCertificateAty;
import com.obvifen.social.holder.LawRegulationFgt;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40 the standards and regulations library, for a student (grid 标准法规) and in the holder's tab. */
public class LawLibraryTest extends JobTest {

    /** Adds a regulation to the store, newer than the data file's. */
    private void addRegulation(String id, String title, long createTime) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("categoryName", "法律法规");
        post.addProperty("postTitle", title);
        post.addProperty("postContent", "<p>" + title + "</p>");
        post.addProperty("createTime", String.valueOf(createTime));
        server.store.table("posts").add(post);
    }

    /** Drags a finger down (dy > 0) or up over the view, as a pull-to-refresh or load-more gesture. */
    private void pull(View view, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The text of a view in the row that the list shows at the position. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void studentPagesTheLibraryRefreshesItAndReadsARegulation() {
        LoginAty login = start(LoginAty.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> nextStarted() != null);
        for (int i = 1; i <= 10; i++) {
            addRegulation("92" + i, "地方消防条例" + i, 1600000000L + i);
        }

        LawRegulationAty library = start(LawRegulationAty.class);
        ListView list = library.findViewById(R.id.lv_content);
        SwipeRequestLayout srl = library.findViewById(R.id.srl);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("地方消防条例10", rowText(list, 0, R.id.tv_name));

        // at the bottom, pulling up loads page 2: the two regulations of the data file, oldest last
        ((ScrollView) srl.getChildAt(0)).scrollTo(0, 100000);
        pull(srl, -400);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("建筑设计防火规范", rowText(list, 11, R.id.tv_name));

        // pulling down at the top starts again from page 1, with what was published meanwhile
        addRegulation("931", "新修订的消防条例", 1700000000L);
        ((ScrollView) srl.getChildAt(0)).scrollTo(0, 0);
        pull(srl, 400);
        waitFor(() -> list.getAdapter().getCount() == 10 && rowText(list, 0, R.id.tv_name).equals("新修订的消防条例"));

        list.getAdapter().getView(9, null, list).performClick();
        LawRegulationDetailAty detail = follow(LawRegulationDetailAty.class);
        assertEquals("地方消防条例2", ((TextView) detail.findViewById(R.id.tv_post_title)).getText().toString());
        String page = shadowOf((WebView) detail.findViewById(R.id.wb_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.endsWith("<p>地方消防条例2</p>"));
    }

    @Test
    public void holderReadsTheLibraryTabAndRefreshesIt() {
        start(LoginAty.class).findViewById(R.id.iv_wx).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.wxAuthCode("wx-open-holder");
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        HolderCertificateAty holder = follow(HolderCertificateAty.class);

        holder.findViewById(R.id.rb_law).performClick();
        waitFor(() -> holder.getSupportFragmentManager().findFragmentByTag(LawRegulationFgt.class.getName()) != null);
        View tab = holder.getSupportFragmentManager().findFragmentByTag(LawRegulationFgt.class.getName()).getView();
        ListView list = tab.findViewById(R.id.lv_content);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("中华人民共和国消防法", rowText(list, 0, R.id.tv_name));

        addRegulation("931", "新修订的消防条例", 1700000000L);
        pull(tab.findViewById(R.id.srl), 400);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("新修订的消防条例", rowText(list, 0, R.id.tv_name));
    }
}
