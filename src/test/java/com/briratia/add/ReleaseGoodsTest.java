/*
 * Covers the goods release screen in its two modes, opened through startGoods for new goods and
 * startOld for second-hand ones. The main test releases a new item with a picture and one trade
 * way, and a second-hand item with a video and another. It expects a market-tab switch for each
 * and reads them back from app/queryGoods, split by submark 1 and 2. It then opens
 * GoodsDetailActivity on the new item to see the tb address and the address. The other tests walk
 * the submit checks in their order, a compressed picture that cannot be written, and an upload
 * without network.
 */
package com.briratia.add;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.briratia.R;
import com.briratia.function.add.view.ReleaseGoodsActivity;
import com.briratia.function.entity.FindMark;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;
import com.briratia.function.find.view.GoodsDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test here runs with a screen 2000dp high.
 */
@Config(qualifiers = "h2000dp")
public class ReleaseGoodsTest extends ReleaseBase {

    /** Opens the screen through startGoods or startOld, as MyFragment does. */
    private static ReleaseGoodsActivity open(boolean old) {
        // A plain host activity lets the static starter run; the intent it starts is then fed to
        // the real screen, so whatever the starter puts in that intent decides the mode.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (old) {
            ReleaseGoodsActivity.startOld(host);
        } else {
            ReleaseGoodsActivity.startGoods(host);
        }
        return Robolectric.buildActivity(ReleaseGoodsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills every field the submit check reads except media and trade way; chooser position 1 is
     * what the first test expects back as classes 乐器音响.
     */
    private static void fill(ReleaseGoodsActivity a, String name) {
        type(a, R.id.iargh_name, name);
        type(a, R.id.iargh_synopsis, "九成新");
        type(a, R.id.iargb_price, "80");
        type(a, R.id.iargb_original_price, "200");
        choose(a, R.id.iargb_type_layout, 1);
        type(a, R.id.iargb_freight, "10");
        type(a, R.id.iargb_tb_address, "￥tb88￥");
        type(a, R.id.iargb_address, "文三路1号");
        type(a, R.id.iargb_phone, "13800000000");
    }

    @Test
    public void releasesGoodsWithPictureAndSecondHandWithVideo() throws Exception {
        String uid = login(mobile(), "123456");
        // open(false) goes through startGoods; open(true) further down goes through startOld.
        ReleaseGoodsActivity goods = open(false);
        fill(goods, "舞鞋" + uid);
        pick(goods, R.id.ircte_rv, 1, image("shoe"));
        // rb1 is the trade way the query below expects back as getway 自提.
        click(goods, R.id.iargb_rb1);
        click(goods, R.id.aarg_submit);
        waitUntil(() -> "发布成功".equals(uploadTitle()));
        assertEquals(100, uploadProgress());
        afterSuccessDelay();
        assertTrue(goods.isFinishing());

        ReleaseGoodsActivity old = open(true);
        fill(old, "二手琴" + uid);
        // Slot 0 of the media list takes a 2048-byte video file for the second-hand item.
        pick(old, R.id.ircte_rv, 0, file("piano.mp4", 2048));
        // rb3 is the trade way that comes back as 同城交易.
        click(old, R.id.iargb_rb3);
        click(old, R.id.aarg_submit);
        waitUntil(() -> "发布成功".equals(uploadTitle()));
        afterSuccessDelay();
        assertTrue(old.isFinishing());
        // Each of the two releases switched to the market tab once.
        assertEquals(Arrays.asList(SwitchFragmentBus.tag_find_market, SwitchFragmentBus.tag_find_market), mSwitched);

        // submark 1 returns only the new-goods release and submark 2 only the second-hand one for
        // the same user; mark 0 without user_id is a general list that also shows the new item.
        String mine = call("app/queryGoods", "page", "0", "mark", "3", "user_id", uid, "submark", "1");
        assertTrue(mine, mine.contains("舞鞋" + uid) && !mine.contains("二手琴") && mine.contains("\"getway\":\"自提\"")
                && mine.contains("\"classes\":\"乐器音响\"") && mine.matches("(?s).*\"picture\":\"http[^\"]+\".*"));
        String second = call("app/queryGoods", "page", "0", "mark", "3", "user_id", uid, "submark", "2");
        assertTrue(second, second.contains("二手琴" + uid) && second.contains("piano.mp4") && second.contains("同城交易"));
        assertTrue(call("app/queryGoods", "page", "0", "mark", "0").contains("舞鞋" + uid));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Turns the first entry of para.complaints in the query answer into a FindMark and opens
        // the detail screen with it.
        GoodsDetailActivity.start(host, JSON.parseObject(new JSONObject(mine).getJSONObject("para").getJSONArray("complaints").getJSONObject(0).toString(), FindMark.class));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = detail.findViewById(R.id.agd_rv);
        // The detail rows bind after the screen has loaded, so the test waits for the address row.
        waitUntil(() -> rows.findViewById(R.id.igda_address) != null);
        assertEquals("￥tb88￥", text(rows, R.id.igdc_content));
        // The address row shows the address with the prefix 地址：.
        assertEquals("地址：文三路1号", text(rows, R.id.igda_address));
    }

    @Test
    public void missingFieldMediaOrWayIsRefused() throws Exception {
        login(mobile(), "123456");
        ReleaseGoodsActivity a = open(false);
        // The checks fire in this order: name, tb address, address, media, trade way; each refusal
        // is a toast, and none starts an upload.
        click(a, R.id.aarg_submit);
        assertEquals("请输入名称", latestToast());
        fill(a, "画板");
        type(a, R.id.iargb_tb_address, "");
        click(a, R.id.aarg_submit);
        assertEquals("请输入淘宝地址", latestToast());
        type(a, R.id.iargb_tb_address, "￥tb88￥");
        type(a, R.id.iargb_address, "");
        click(a, R.id.aarg_submit);
        assertEquals("请输入地址", latestToast());
        type(a, R.id.iargb_address, "文三路1号");
        click(a, R.id.aarg_submit);
        assertEquals("请选择视屏或者上传图片", latestToast());
        pick(a, R.id.ircte_rv, 1, image("board"));
        click(a, R.id.aarg_submit);
        assertEquals("请选择一个交易方式", latestToast());
        assertEquals(null, uploadTitle());

        // The compressed copy of the picture cannot be written.
        assertTrue(new File(a.getCacheDir(), "compress").createNewFile());
        click(a, R.id.iargb_rb1);
        click(a, R.id.aarg_submit);
        // The failure shows as the toast 发布失败,图片或视频出错, the latest dialog is no longer showing, and
        // no upload title is set.
        waitUntil(() -> "发布失败,图片或视频出错".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, uploadTitle());
    }

    @Test
    public void uploadWithoutNetworkIsShown() throws Exception {
        String uid = login(mobile(), "123456");
        ReleaseGoodsActivity a = open(true);
        fill(a, "旧画笔" + uid);
        pick(a, R.id.ircte_rv, 1, image("brush"));
        // rb2 picks the remaining trade way, so every check passes and the upload starts.
        click(a, R.id.iargb_rb2);
        networkDown();
        click(a, R.id.aarg_submit);
        // With the network down the upload fails with 上传失败,请检查网络; startServer restores the server
        // for the query below, and the screen stays open with no tab switch.
        waitUntil(() -> "上传失败,请检查网络".equals(uploadTitle()));
        startServer();
        assertFalse(a.isFinishing());
        assertTrue(mSwitched.isEmpty());
        assertFalse(call("app/queryGoods", "page", "0", "mark", "0").contains("旧画笔" + uid));
    }
}
