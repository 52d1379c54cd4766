/*
 * Drives the community features from end to end against the local server. Each test logs the
 * seeded student in, opens the community or mine tab and works through the screens the app starts.
 * page finds a child fragment of the community tab by polling the fragment managers, and rows are
 * read straight from adapters so that rows off screen can be checked. Extra data is seeded by
 * copying rows in the server's store before screens load. Network failures are produced by
 * stopping the server or by pointing the address property where nothing answers.
 */
package com.obvifen.social.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.mine.MinePostAty;
import com.obvifen.social.mine.MinePostFgt;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.StudentAty;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J45 competition and rank, J46 discussions and replies, J47 publishing with pictures, J48 my posts and deleting them. */
public class CommunityTest extends JobTest {

    /** The student logged in at the launcher, on the community tab. */
    private StudentAty community() {
        // Clicking the radio button switches to the community tab; its page fragments appear
        // later, which is why tests go through page.
        StudentAty home = logIn("13800000001", "123456", StudentAty.class);
        home.findViewById(R.id.rb_community).performClick();
        return home;
    }

    /** The view of the page (child fragment) of the community tab, once it is there. */
    private View page(StudentAty home, Class<?> cls) {
        View[] view = new View[1];
        waitFor(() -> {
            // Searches the tab's child fragments, because the pages are nested inside CommunityFgt
            // rather than added to the activity.
            for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                if (tab instanceof CommunityFgt) {
                    for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                        if (cls.isInstance(child)) {
                            // Keeps the last match and checks again on every poll until the page's
                            // view exists.
                            view[0] = child.getView();
                        }
                    }
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    public void aCompetitionIsGradedAndRanked() {
        StudentAty home = community();
        ListView games = page(home, CompetitionFgt.class).findViewById(R.id.lv_content);
        // Three seeded games, whose button labels mark them as open, not yet started and already
        // finished.
        waitFor(() -> games.getAdapter().getCount() == 3);
        assertEquals("立即挑战", text(adapterRow(games, 0), R.id.tv_btn));
        assertEquals("未开始", text(adapterRow(games, 1), R.id.tv_btn));
        assertEquals("查看排名", text(adapterRow(games, 2), R.id.tv_btn));
        assertEquals("1人已挑战", text(adapterRow(games, 0), R.id.tv_people));

        adapterRow(games, 0).findViewById(R.id.tv_btn).performClick();
        DoTopicAty contest = follow(DoTopicAty.class);
        // Two question fragments, one for each of the contest's two questions.
        waitFor(() -> contest.getSupportFragmentManager().getFragments().size() == 2);
        // the first answer (A) is right, the second (A, not B) wrong
        for (Fragment question : contest.getSupportFragmentManager().getFragments()) {
            ListView options = question.getView().findViewById(R.id.lv_options);
            // Picking row 0 in both questions gives one right answer out of two, which the rank
            // screen shows as 50分.
            adapterRow(options, 0).performClick();
        }
        contest.findViewById(R.id.btn_submit).performClick();
        RankAty rank = follow(RankAty.class);
        TextView score = rank.findViewById(R.id.tv_score);
        waitFor(() -> score.getText().toString().equals("50分"));
        // the same score as the other player, in less time
        assertEquals("1", text(rank.getWindow().getDecorView(), R.id.tv_rank));
        assertEquals("2人", text(rank.getWindow().getDecorView(), R.id.tv_competition_people));
        assertEquals("2道题", text(rank.getWindow().getDecorView(), R.id.tv_topic_sum));
        assertEquals("消防法知识竞赛", text(rank.getWindow().getDecorView(), R.id.tv_competition_title));

        // 20 more games: page 2 is loaded, then the home screen is left and shown again: page 1 alone, no row twice
        for (int i = 0; i < 20; i++) {
            // Twenty copies of the second game with new ids give 23 games in all, which is 20 on
            // page 1 and 3 on page 2.
            JsonObject game = server.store.table("games").get(1).getAsJsonObject().deepCopy();
            game.addProperty("gameId", "95" + i);
            server.store.table("games").add(game);
        }
        ((SwipeRequestLayout) page(home, CompetitionFgt.class).findViewById(R.id.srl)).setRefreshing(true);
        waitFor(() -> games.getAdapter().getCount() == 20);
        loadMore(games);
        // 20 + 3: page 2 has been appended.
        waitFor(() -> games.getAdapter().getCount() == 23);
        // Pausing and resuming the home screen reloads the list; afterwards it must hold page 1
        // only, with no rows from page 2 and none doubled.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // Waits out every reload the resume started before the count is read.
        settle();
        assertEquals(20, games.getAdapter().getCount());
    }

    @Test
    public void aNewIntentDoesNotHurryTheCompetitionClock() {
        ListView games = page(community(), CompetitionFgt.class).findViewById(R.id.lv_content);
        waitFor(() -> games.getAdapter().getCount() == 3);
        adapterRow(games, 0).findViewById(R.id.tv_btn).performClick();
        // The intent is kept rather than followed, so the same intent can be delivered again
        // below.
        Intent challenge = nextStarted();
        ActivityController<DoTopicAty> contest = Robolectric.buildActivity(DoTopicAty.class, challenge).setup();
        waitFor(() -> contest.get().getSupportFragmentManager().getFragments().size() == 2);
        // Delivers the same challenge again to the running contest; the check below passes only if
        // this does not shorten the countdown.
        contest.newIntent(challenge);
        // 6 of its 10 minutes on, nothing has been handed in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // No screen started means the contest was not handed in on its own.
        assertNull(nextStarted());
    }

    @Test
    public void discussionsAreSearchedAndReplied() {
        View discuss = page(community(), DiscussFgt.class);
        ListView threads = discuss.findViewById(R.id.lv_content);
        // The two seeded threads.
        waitFor(() -> threads.getAdapter().getCount() == 2);
        assertEquals("我也想知道，同问。", text(adapterRow(threads, 0), R.id.tv_answer));
        ((EditText) discuss.findViewById(R.id.et_input)).setText("间距");
        // The menu icon runs the search with the text in the input field.
        discuss.findViewById(R.id.iv_menu).performClick();
        waitFor(() -> threads.getAdapter().getCount() == 1);
        assertEquals("防火间距怎么计算？", text(adapterRow(threads, 0), R.id.tv_title));
        assertEquals("按相邻建筑外墙的最近水平距离计算。", text(adapterRow(threads, 0), R.id.tv_answer));

        adapterRow(threads, 0).findViewById(R.id.tv_more).performClick();
        DiscussDetailAty detail = follow(DiscussDetailAty.class);
        ListView replies = detail.findViewById(R.id.lv_content);
        waitFor(() -> replies.getAdapter().getCount() == 1);
        assertEquals("防火间距怎么计算？", text(detail.getWindow().getDecorView(), R.id.tv_discuss_title));
        detail.findViewById(R.id.tv_reply).performClick();
        // Checked without any wait: the empty-input toast shows at once.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_input)).setText("还要看建筑的耐火等级。");
        detail.findViewById(R.id.tv_reply).performClick();
        // The new reply is added as the second row.
        waitFor(() -> replies.getAdapter().getCount() == 2);
        assertEquals("回帖成功", ShadowToast.getTextOfLatestToast());
        assertEquals("还要看建筑的耐火等级。", text(adapterRow(replies, 1), R.id.tv_answer));

        // no answer from the server: the reply button comes back for another try
        settle();
        server.stop();
        ((EditText) detail.findViewById(R.id.et_input)).setText("还要看建筑的耐火等级。");
        detail.findViewById(R.id.tv_reply).performClick();
        // Passes once the reply button is enabled again after the failed send.
        waitFor(() -> detail.findViewById(R.id.tv_reply).isEnabled());
    }

    /** Picks a picture in the gallery the image selector opens. */
    private void pickPicture(PublishDiscussAty publish, GridView pictures) throws Exception {
        // The last grid cell is the add button, so its position is the current count minus one.
        int count = pictures.getAdapter().getCount();
        pictures.performItemClick(null, count - 1, count - 1);
        // The gallery request is answered directly with a temp file's Uri; the three bytes only
        // give the picker a file to point at.
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("picture", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // One cell more than before: the picked picture is now in the grid.
        waitFor(() -> pictures.getAdapter().getCount() == count + 1);
    }

    @Test
    public void aDiscussionIsPublishedWithPictures() throws Exception {
        StudentAty home = community();
        page(home, DiscussFgt.class);
        home.findViewById(R.id.tv_menu).performClick();
        PublishDiscussAty publish = follow(PublishDiscussAty.class);
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("标题为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_title)).setText("消防车道的宽度");
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_content)).setText("消防车道的净宽度不应小于多少？");

        // Granted up front so that picking opens the gallery without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView pictures = publish.findViewById(R.id.gv);
        for (int i = 0; i < 3; i++) {
            pickPicture(publish, pictures);
        }
        // After three pictures, position 3 is again the last cell; tapping it gives the limit
        // toast instead of opening the gallery.
        pictures.performItemClick(null, 3, 3);
        assertEquals("最多上传3张图片", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.btn_publish).performClick();
        // The publish screen finishes once the server accepts the thread, so the wait ends only on
        // success.
        waitFor(publish::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

        // pulled down, the list shows the new thread first; its page shows the three pictures
        View discuss = page(home, DiscussFgt.class);
        ListView threads = discuss.findViewById(R.id.lv_content);
        ((SwipeRequestLayout) discuss.findViewById(R.id.srl)).setRefreshing(true);
        waitFor(() -> threads.getAdapter().getCount() == 3);
        assertEquals("消防车道的宽度", text(adapterRow(threads, 0), R.id.tv_title));
        adapterRow(threads, 0).findViewById(R.id.tv_more).performClick();
        DiscussDetailAty detail = follow(DiscussDetailAty.class);
        LinearLayout images = detail.findViewById(R.id.lv_imageGroup);
        // One image view for each picture uploaded.
        waitFor(() -> images.getChildCount() == 3);
        assertEquals("消防车道的净宽度不应小于多少？", text(detail.getWindow().getDecorView(), R.id.tv_discuss_content));
    }

    @Test
    public void myRepliesAndPostsAreListedAndDeleted() {
        StudentAty home = community();
        home.findViewById(R.id.rb_mine).performClick();
        // The mine tab's views are added only after the tap, so tv_post is null until then.
        waitFor(() -> home.findViewById(R.id.tv_post) != null);
        home.findViewById(R.id.tv_post).performClick();
        MinePostAty mine = follow(MinePostAty.class);
        ListView[] tabs = new ListView[2];
        for (int i = 0; i < 2; i++) {
            // In the manager's order, fragment 0 lists my replies and fragment 1 my threads.
            tabs[i] = mine.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.lv_content);
        }
        // Both tabs load together, with one seeded row each.
        waitFor(() -> tabs[0].getAdapter().getCount() == 1 && tabs[1].getAdapter().getCount() == 1);
        assertEquals("我也想知道，同问。", text(adapterRow(tabs[0], 0), R.id.tv_name));
        assertEquals("继续教育学时如何认定", text(adapterRow(tabs[0], 0), R.id.tv_chapter_section));
        assertEquals("防火间距怎么计算？", text(adapterRow(tabs[1], 0), R.id.tv_name));
        assertEquals("共有1条答案", text(adapterRow(tabs[1], 0), R.id.tv_chapter_section));

        for (ListView tab : tabs) {
            // The delete control is visible on my own items, and each list empties once the server
            // has answered the delete.
            View delete = adapterRow(tab, 0).findViewById(R.id.tv_delete);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            waitFor(() -> tab.getAdapter().getCount() == 0);
        }
    }

    @Test
    public void aPageOfMyPostsThatFailedToLoadComesWithTheNextPull() {
        // ten threads published earlier (J47): with the seeded one, two pages of ten
        for (int i = 0; i < 10; i++) {
            // Ten copies of the seeded thread with new ids make eleven threads: ten on page 1 and
            // one on page 2.
            JsonObject com = server.store.find("communities", "comId", "7001").deepCopy();
            com.addProperty("comId", "710" + i);
            com.addProperty("comAddtime", "1760000000");
            server.store.table("communities").add(com);
        }
        StudentAty home = community();
        home.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> home.findViewById(R.id.tv_post) != null);
        home.findViewById(R.id.tv_post).performClick();
        MinePostFgt posts = (MinePostFgt) follow(MinePostAty.class).getSupportFragmentManager().getFragments().get(1);
        ListView list = posts.getView().findViewById(R.id.lv_content);
        // The first page: ten rows.
        waitFor(() -> list.getAdapter().getCount() == 10);
        // Settled so that no first-page request is still running when the address changes.
        settle();
        SwipeRequestLayout srl = posts.getView().findViewById(R.id.srl);
        // the network is down for the first pull up
        System.setProperty("social.server", "http://127.0.0.1:1");
        // Calling onSwipeLoad directly takes the place of the pull gesture; the loading state is
        // set first, as the gesture would set it.
        srl.setLoading(true);
        posts.onSwipeLoad();
        // The failed load finishes before the real address is restored.
        settle();
        System.setProperty("social.server", server.address());
        srl.setLoading(true);
        // The second load must ask for page 2 again after the failure; 10 + 1 rows shows that page
        // was neither skipped nor added twice.
        posts.onSwipeLoad();
        waitFor(() -> list.getAdapter().getCount() == 11);
    }
}
