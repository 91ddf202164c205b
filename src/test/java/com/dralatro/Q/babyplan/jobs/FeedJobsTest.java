/*
 * Checks the pages of a followed baby as seen by the mother's account: main tabs, the feed with
 * its hide and refresh behaviour, picture and sound details, activity pages, reports and the
 * followed list. Before each test the feed's media files are written into the server's store and
 * the account logs in, leaving main open for the test. Rows are located through ChatJobsTest.row,
 * so each text looked up must sit in a list.
 */
package com.dralatro.Q.babyplan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PullDownLayout;
import com.dralatro.Q.babyplan.db.PullDownListView;
import com.dralatro.Q.babyplan.ui.ActionAwardScene;
import com.dralatro.Q.babyplan.ui.ActionStartScene;
import com.dralatro.Q.babyplan.ui.PicDetail;
import com.dralatro.Q.babyplan.ui.RegardListScene;
import com.dralatro.Q.babyplan.ui.ReportListScene;
import com.dralatro.Q.babyplan.ui.SoundDetail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The followed baby's pages: J8 main tabs, J18 followed list, J19 feed, J20 details, J21 activity pages, J22 reports. */
public class FeedJobsTest extends StandinTestBase {

    /**
     * Main screen after login, set before each test.
     */
    Activity main;

    /** mama0002 follows baby0001 (data file); the feed's media are files on the server. */
    @Before
    public void mamaLogsIn() throws Exception {
        File media = new File(store, "up/media");
        media.mkdirs();
        // steps.png and song.amr are the files behind the picture item and the sound item of the
        // feed.
        AccountJobsTest.photo(new File(media, "steps.png").getPath());
        // The sound file holds only the AMR header bytes, which is enough for the cache-size check
        // in j21ActivityPages.
        Files.write(new File(media, "song.amr").toPath(), "#!AMR\n".getBytes("UTF-8"));
        main = login("mama0002", "secret1");
    }

    @Test
    public void j8TabsAndJ19Feed() throws Exception {
        // The settings tab shows the logged-in account name.
        click(main.findViewById(R.id.setting_id));
        assertTrue(screenText(main).contains("mama0002"));
        click(main.findViewById(R.id.show_id));
        await("feed", () -> screenText(main).contains("first steps") && screenText(main).contains("first song"));
        assertTrue("an activity-end row names the activity", screenText(main).contains("Spring has ended"));
        // A long click on a feed row opens a menu; delete_id asks for confirmation and yes hides
        // the item.
        ChatJobsTest.row(main, "first steps").findViewById(R.id.item_click).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_id));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertTrue(!screenText(main).contains("first steps"));
        // activity messages share no sid; the one deleted is the one that goes
        find(main.getWindow().getDecorView(), "Spring starts").performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_id));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertTrue(!screenText(main).contains("Spring starts") && screenText(main).contains("Spring has ended"));
        // The sound row's parent is the feed list, whose parent layout runs the refresh.
        PullDownListView feed = (PullDownListView) ChatJobsTest.row(main, "first song").getParent();
        ((PullDownLayout) feed.getParent()).completeRefresh();
        await("refreshed", () -> feed.getListState() == 3);
        assertTrue("a hidden item stays hidden", !screenText(main).contains("first steps") && screenText(main).contains("first song"));
        // The report tab shows the learning-report entry, and switching to the dear tab must hide
        // or remove it.
        click(main.findViewById(R.id.report_id));
        assertTrue(main.findViewById(R.id.report_learn_item).isShown());
        click(main.findViewById(R.id.dear_id));
        assertTrue(main.findViewById(R.id.report_learn_item) == null || !main.findViewById(R.id.report_learn_item).isShown());
    }

    @Test
    public void j20PictureAndSoundDetails() throws Exception {
        click(main.findViewById(R.id.show_id));
        await("feed", () -> screenText(main).contains("first steps"));
        // The picture row opens PicDetail and the sound row opens SoundDetail, each showing the
        // item's text.
        click(ChatJobsTest.row(main, "first steps").findViewById(R.id.item_click));
        Activity pic = next(main);
        assertEquals(PicDetail.class, pic.getClass());
        assertTrue(screenText(pic).contains("first steps"));
        pic.finish();
        click(ChatJobsTest.row(main, "first song").findViewById(R.id.item_click));
        Activity sound = next(main);
        assertEquals(SoundDetail.class, sound.getClass());
        assertTrue(screenText(sound).contains("first song"));
    }

    @Test
    public void j21ActivityPages() throws Exception {
        click(main.findViewById(R.id.show_id));
        await("feed", () -> screenText(main).contains("Spring"));
        tap(main.getWindow().getDecorView(), "Spring starts");
        Activity start = next(main);
        assertEquals(ActionStartScene.class, start.getClass());
        await("action info", () -> screenText(start).contains("Spring"));
        // The horn is enabled once the activity's sound is ready.
        await("horn enabled", () -> start.findViewById(R.id.horn).isEnabled());
        click(start.findViewById(R.id.horn));
        assertTrue("the horn plays", ActionStartScene.hornAnimation != null);
        // Playing the horn puts song.amr into the common cache directory, so its length is checked
        // there.
        assertTrue(new File(MyApplication.getCommonCacheDir(), "song.amr").length() > 0);
        start.finish();
        // Activity id 6 is one the test expects to have no sound, so its page keeps the horn
        // invisible.
        Activity gone = open(ActionStartScene.class, new Intent().putExtra("aId", 6));
        await("no sound, no horn", () -> gone.findViewById(R.id.horn).getVisibility() == View.INVISIBLE);
        gone.finish();
        // The award row of the feed opens ActionAwardScene with its ranking.
        tap(main.getWindow().getDecorView(), "is 1 in Spring");
        Activity award = next(main);
        assertEquals(ActionAwardScene.class, award.getClass());
        await("ranking", () -> screenText(award).contains("Baby") && screenText(award).contains("Kid"));
    }

    @Test
    public void j22ReportList() throws Exception {
        click(main.findViewById(R.id.report_id));
        click(main.findViewById(R.id.report_learn_item));
        Activity list = next(main);
        assertEquals(ReportListScene.class, list.getClass());
        await("two reports", () -> screenText(list).contains("likes words") && screenText(list).contains("likes numbers"));
        // A long click on a report row opens a menu; delete_id then yes removes that report.
        ChatJobsTest.row(list, "likes words").findViewById(R.id.layout).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_id));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        list.finish();
        // The list is opened a second time, so the check covers a freshly loaded list, not the
        // screen the delete ran on.
        click(main.findViewById(R.id.report_learn_item));
        Activity again = next(main);
        await("the other report", () -> screenText(again).contains("likes numbers"));
        assertTrue("a deleted report stays away", !screenText(again).contains("likes words"));
    }

    @Test
    public void j18FollowedBabies() throws Exception {
        click(main.findViewById(R.id.setting_id));
        click(main.findViewById(R.id.regardbaby_item).findViewById(R.id.setting_clickitem));
        Activity regard = next(main);
        assertEquals(RegardListScene.class, regard.getClass());
        // The followed baby may be listed by real name or by account id; either passes.
        await("baby listed", () -> screenText(regard).contains("Baby") || screenText(regard).contains("baby0001"));
    }
}
