package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitStart;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitText;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static com.valdanor.kuaituantuan.LaunchFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valdanor.kuaituantuan.goods_publish.PublishMomentFragment;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.router.Router;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ApiServer;

/** A group-buy activity's detail page, opened by its route from the main frame, on a screen tall enough to list both moments. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class GroupBuyDetailTest {

    private static final String ACTIVITY = "/api/ws_shop/ktt_group/query_activity_feeds";
    private static final String MOMENTS = "/api/ws_shop/ktt_group/query_moments_with_ktt";

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** Opens the detail of activity A1, linked to moments m1 (not yet transferred) and m2 (transferred). */
    private static Activity openDetail() {
        MainFrameActivity main = mainFrame();
        ApiServer api = ApiServer.current();
        api.answer(ACTIVITY, "{\"activity_feed_vo\":{\"activity_no\":\"A1\",\"activity_title\":\"Fresh lychees\","
                + "\"moments_id_list\":[\"m1\",\"m2\"]},\"user_info_vo\":{\"nick_name\":\"Seller\"}}");
        api.answer(MOMENTS, "{\"moments_list\":["
                + "{\"moments_id\":\"m1\",\"desc\":\"Lychees by the box\",\"owner_nick_name\":\"Ann\",\"has_trans\":false},"
                + "{\"moments_id\":\"m2\",\"desc\":\"Lychee jam\",\"owner_nick_name\":\"Bob\",\"has_trans\":true}]}");
        Router.build("group_buy_detail").with("ktt_act_no", "A1").go(main);
        Activity page = next();
        awaitText(page, "Lychee jam");
        return page;
    }

    /** The page asks for the activity, then for its linked moments, and lists them under the activity. */
    @Test
    public void listsTheMomentsLinkedToTheActivity() throws Exception {
        Activity page = openDetail();
        assertTrue(ApiServer.current().await(ACTIVITY).body.contains("\"activity_no\":\"A1\""));
        assertEquals("{\"moments_id_list\":[\"m1\",\"m2\"]}", ApiServer.current().await(MOMENTS).body);
        for (String text : new String[] {"Fresh lychees", "Seller", "Lychees by the box", "来自@Ann"}) {
            awaitText(page, text);
        }
    }

    /** Transferring a moment not yet in the own album opens the publish page with it. */
    @Test
    public void transferringAMomentOpensThePublishPage() throws Exception {
        Activity page = openDetail();
        tap(withText(page.getWindow().getDecorView(), "转存"));
        awaitStart();
        Intent publish = started();
        assertEquals(PublishMomentFragment.class.getName(), publish.getStringExtra("target"));
        assertEquals("m1", publish.getStringExtra("moment_id"));
    }
}
