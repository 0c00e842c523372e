/*
 * Checks CacheTask, the singleton holding the login, guide info and search records. Login needs
 * both a user id and a login entity, and clearAllCache drops only the login data. Search records
 * keep the newest first, without repeats or empty entries, until clearSearchRecord.
 */
package com.briratia.base;

import com.briratia.AppTestBase;
import com.briratia.function.entity.GuideInfoEntity;
import com.briratia.function.entity.LoginEntity;
import com.briratia.utils.CacheTask;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local state the screens rest on: who is logged in, what logging out clears, search records.
 */
public class CacheTaskTest extends AppTestBase {

    @Test
    public void loginNeedsUserIdAndEntityAndClearingDropsOnlyTheLogin() throws Exception {
        CacheTask cache = CacheTask.getInstance();
        // A user id alone, or a login entity alone, is not a login; each half is cleared before
        // the next check.
        cache.cacheUserId("7");
        assertFalse(cache.isLogin());
        cache.clearAllCache();
        cache.cacheLoginEntity(new LoginEntity());
        assertFalse(cache.isLogin());
        cache.clearAllCache();

        String mobile = mobile();
        String userId = login(mobile, "pass1234");
        assertEquals(mobile, cache.getAccountInfo().getAccount());
        assertEquals(userId, String.valueOf(cache.getLoginEntity().getUser_id()));
        // Guide info and a search record are saved while logged in to show that both outlive
        // clearAllCache.
        cache.cacheGuideInfo(new GuideInfoEntity(9, "1.0.9", 1));
        cache.saveSearchRecord("钢琴");

        cache.clearAllCache();
        assertFalse(cache.isLogin());
        // After clearing, the user id reads as an empty string, while the entity and the account
        // info are null.
        assertEquals("", cache.getUserId());
        assertNull(cache.getLoginEntity());
        assertNull(cache.getAccountInfo());
        assertEquals(9, cache.getGuideInfo().getVersionCode());
        assertEquals(Collections.singletonList("钢琴"), cache.getSearchRecord());
    }

    @Test
    public void searchRecordsNewestFirstWithoutRepeatsUntilCleared() {
        CacheTask cache = CacheTask.getInstance();
        cache.saveSearchRecord("钢琴");
        cache.saveSearchRecord("舞蹈");
        // Saving 钢琴 again moves it ahead of 舞蹈 instead of adding a copy, and the empty string is
        // dropped: 钢琴, 舞蹈, 钢琴, empty gives [钢琴, 舞蹈].
        cache.saveSearchRecord("钢琴");
        cache.saveSearchRecord("");
        assertEquals(Arrays.asList("钢琴", "舞蹈"), cache.getSearchRecord());
        cache.clearSearchRecord();
        assertTrue(cache.getSearchRecord().isEmpty());
    }
}
