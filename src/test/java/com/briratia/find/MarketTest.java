/*
 * Drives the market tab of 发现 from the main screen. Goods are put on the server through the app's
 * own calls; the tests then read the market list, the per-type list and the goods detail, and
 * follow the activities each tap starts. Besides the goods, the market list holds one row of type
 * shortcuts, so its counts run one above the goods page. Screens that a tap starts are built from
 * the recorded intent, since Robolectric does not launch them by itself.
 */
package com.briratia.find;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.R;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.find.view.GoodsDetailActivity;
import com.briratia.function.find.view.MarketTypeActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The market tab, goods by type, goods detail and collecting goods. */
public class MarketTest extends FindTestBase {

    @Test
    public void marketShowsTypesAndEveryGoodsRowAndOpensThem() throws Exception {
        // Adding mobile() to the name keeps these goods apart from other goods with the same base
        // name.
        String name = "drum " + mobile();
        goods(user(), name, "乐器音响", "pic.jpg");
        MainActivity main = openFind(3);
        RecyclerView rv = main.findViewById(R.id.fm_rv);
        waitUntil(() -> row(rv, name) != null);
        // Page 0 of app/queryGoods with mark 0 is what the market's first page should show, and
        // its list sits under complaints. The adapter holds one more item than that page: the row
        // of type shortcuts.
        JSONArray page = new JSONObject(call("app/queryGoods", "mark", "0", "page", "0")).getJSONObject("para").getJSONArray("complaints");
        assertEquals(page.length() + 1, rv.getAdapter().getItemCount());
        // The last goods of that page must still be reachable, so row() scrolls down the whole
        // list to find it.
        assertNotNull(row(rv, page.getJSONObject(page.length() - 1).getString("name")));

        // The type row is found by one of its labels. Its second text view opens the 乐器音响 type,
        // which is handed on as the type_name extra.
        click(row(rv, "舞裙舞鞋"), R.id.ifmt_tv2);
        assertEquals("乐器音响", started(main, MarketTypeActivity.class).getStringExtra("type_name"));
        // A goods row tap opens the detail with the goods as JSON in market_data.
        row(rv, name).performClick();
        assertTrue(started(main, GoodsDetailActivity.class).getStringExtra("market_data").contains(name));
    }

    @Test
    public void marketPagesAndRefreshesOnLogin() throws Exception {
        String seller = user();
        // Eleven goods from one seller, so the oldest, lot 0, falls past the first page.
        for (int i = 0; i < 11; i++) call("app/goodsIssue", "user_id", seller, "mark", "1", "name", "lot " + i, "classes", "学习资料");
        MainActivity main = openFind(3);
        RecyclerView rv = main.findViewById(R.id.fm_rv);
        // These 11 rows are the type row plus the first page of goods. Lot 0 was created first and
        // is not among them.
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        assertNull(row(rv, "lot 0"));
        // Scrolling to the end asks for the next page, which brings lot 0 in.
        scrollToEnd(rv);
        waitUntil(() -> row(rv, "lot 0") != null);
        call("app/goodsIssue", "user_id", seller, "mark", "1", "name", "lot new", "classes", "学习资料");
        // A login refresh event reloads the market from page 0: the count drops back to 11 and the
        // newest goods show at once.
        EventBus.getDefault().post(new LoginRefreshBus(true));
        waitUntil(() -> rv.getAdapter().getItemCount() == 11 && row(rv, "lot new") != null);
    }

    @Test
    public void typeListsOnlyItsGoodsPaged() throws Exception {
        String seller = user();
        // The eleven brushes use mark 2 and the 画笔画板 type. The single 舞裙舞鞋 goods is there to show
        // that the type list filters by type.
        for (int i = 0; i < 11; i++) call("app/goodsIssue", "user_id", seller, "mark", "2", "name", "brush " + i, "classes", "画笔画板");
        call("app/goodsIssue", "user_id", seller, "mark", "1", "name", "other type", "classes", "舞裙舞鞋");
        MainActivity main = openFind(3);
        RecyclerView market = main.findViewById(R.id.fm_rv);
        waitUntil(() -> row(market, "舞裙舞鞋") != null);
        // The third text view of the type row opens the 画笔画板 type. The started intent is then used
        // to build that screen.
        click(row(market, "舞裙舞鞋"), R.id.ifmt_tv3);
        MarketTypeActivity type = Robolectric.buildActivity(MarketTypeActivity.class, started(main, MarketTypeActivity.class)).setup().get();
        assertEquals("画笔画板", type.getTitle().toString());
        RecyclerView rv = type.findViewById(R.id.awt_rv);
        // The type list has no type row, so its first page is 10 goods. Brush 0, created first, is
        // left for the next page.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        assertNull(row(rv, "other type"));
        assertNull(row(rv, "brush 0"));
        scrollToEnd(rv);
        waitUntil(() -> row(rv, "brush 0") != null);
        // Paging must keep the filter: the other type's goods stays out after the second page
        // loads.
        assertNull(row(rv, "other type"));
        row(rv, "brush 0").performClick();
        assertTrue(started(type, GoodsDetailActivity.class).getStringExtra("market_data").contains("brush 0"));
    }

    /** Opens the goods' detail from its market row and waits for its rows. */
    static GoodsDetailActivity detail(MainActivity main, String name) throws Exception {
        RecyclerView market = main.findViewById(R.id.fm_rv);
        waitUntil(() -> row(market, name) != null);
        row(market, name).performClick();
        Intent intent = started(main, GoodsDetailActivity.class);
        // Building the detail from the intent that the market tap started is what opens it here.
        // The helper then waits until the detail's own list shows the goods name.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        RecyclerView rv = detail.findViewById(R.id.agd_rv);
        waitUntil(() -> row(rv, name) != null);
        return detail;
    }

    @Test
    public void detailShowsGoodsAndCollectTogglesWithBus() throws Exception {
        String seller = user();
        String name = "violin " + mobile();
        // Three files of different kinds go up with these goods, and the detail's row count below
        // is checked with all three present.
        goods(seller, name, "乐器音响", "pic.jpg", "clip.mp4", "videoImageFile_1.jpg");
        // A second account logs in, so the viewer differs from the seller, whose id the chat
        // target must match.
        login(mobile(), "123456");
        MainActivity main = openFind(3);
        GoodsDetailActivity detail = detail(main, name);
        RecyclerView rv = detail.findViewById(R.id.agd_rv);
        // goods() sets the price to 12, which is shown with a ￥ sign. The address and tb_site come
        // through as set, the address with a 地址： prefix.
        assertEquals("￥12", text(row(rv, name), R.id.igdi_price));
        assertNotNull(row(rv, "desc of " + name));
        assertNotNull(row(rv, "地址：road 1"));
        assertNotNull(row(rv, "tb"));
        assertEquals(7, rv.getAdapter().getItemCount());
        View screen = detail.findViewById(android.R.id.content);

        // The first tap collects and the second undoes it. After each tap, opening the detail
        // again from the market shows the new state in market_data's tab field: 1 after
        // collecting, 2 after cancelling.
        click(screen, R.id.agd_collection_layout);
        waitUntil(() -> "收藏成功".equals(latestToast()));
        assertTrue(detail(main, name).getIntent().getStringExtra("market_data").contains("\"tab\":\"1\""));
        click(screen, R.id.agd_collection_layout);
        waitUntil(() -> "取消收藏成功".equals(latestToast()));
        assertTrue(detail(main, name).getIntent().getStringExtra("market_data").contains("\"tab\":\"2\""));

        // screen still belongs to the first detail. Its chat button starts a conversation whose
        // target is the seller's id.
        click(screen, R.id.agd_chat);
        assertEquals(seller, RongIM.getInstance().getStartedConversations().get(RongIM.getInstance().getStartedConversations().size() - 1).getTargetId());
    }

    @Test
    public void guestIsSentToLoginFromGoodsDetail() throws Exception {
        String name = "shoes " + mobile();
        goods(user(), name, "舞裙舞鞋", "pic.jpg");
        GoodsDetailActivity detail = detail(openFind(3), name);
        // No one is logged in here, so both chat and collect on the detail send the user to the
        // login screen, and the detail then closes itself.
        click(detail.findViewById(android.R.id.content), R.id.agd_chat);
        started(detail, LoginActivity.class);
        click(detail.findViewById(android.R.id.content), R.id.agd_collection_layout);
        started(detail, LoginActivity.class);
        assertTrue(detail.isFinishing());
    }
}
