/*
 * Covers the search screen. The tests check paging of results, opening a course detail from a row,
 * and the empty-result state. They check the collect toggle on a result row and a guest being sent
 * to login. They also check the search history that CacheTask stores: its order, one entry per
 * key, replay from a record, and clearing that lasts across screens.
 */
package com.briratia.course;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.briratia.R;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.home.view.SearchActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.utils.CacheTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends CourseTestSupport {

    @Test
    public void searchPagesAndRowOpensDetail() throws Exception {
        author("2");
        String key = "k" + System.nanoTime();
        // Eleven courses under one key, so the first page holds ten and the eleventh comes only on
        // load-more.
        for (int i = 0; i < 11; i++) {
            course(key + " 第" + i + "课", 1);
        }
        newUser();
        SearchActivity search = search(key);
        RecyclerView rv = search.findViewById(R.id.as_rv);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Results run newest first: row 0 is lesson 10, the last released, so lesson 0 arrives on
        // the second page.
        assertTrue(texts(row(rv, 0)), texts(row(rv, 0)).startsWith(key + " 第10课|￥120|适学年龄：6-12岁|"));
        // scrollToEnd gives the list a fixed size and scrolls past its end, which triggers the
        // load-more.
        scrollToEnd(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        row(rv, 10).performClick();
        CourseDetailActivity detail = next(search, CourseDetailActivity.class);
        // Row 10 opens lesson 0, confirming it was the row added by the second page.
        assertTrue(texts(row(detail.findViewById(R.id.atd_rv), 1)).startsWith("课程：" + key + " 第0课|"));

        // Prefixing the key with "nothing" matches no course, so the empty view shows and the
        // refresh layout hides.
        SearchActivity none = search("nothing" + key);
        assertTrue(none.findViewById(R.id.as_no_content).isShown());
        assertFalse(none.findViewById(R.id.as_srl).isShown());
    }

    @Test
    public void collectToggleFromRow() throws Exception {
        author("2");
        String key = "c" + System.nanoTime();
        course(key, 1);
        newUser();
        SearchActivity search = search(key);
        RecyclerView rv = search.findViewById(R.id.as_rv);
        tap(row(rv, 0).findViewById(R.id.isc_collection_layout));
        // The row's last text is its collection count, so 1 means the tap collected the course.
        waitUntil(() -> texts(row(rv, 0)).endsWith("|1|"));
        assertTrue(collections().contains(key));
        tap(row(rv, 0).findViewById(R.id.isc_collection_layout));
        waitUntil(() -> texts(row(rv, 0)).endsWith("|0|"));
        assertFalse(collections().contains(key));

        CacheTask.getInstance().clearAllCache();
        SearchActivity guest = search(key);
        // A guest's tap on collect starts login, and the search screen finishes.
        tap(row(guest.findViewById(R.id.as_rv), 0).findViewById(R.id.isc_collection_layout));
        next(guest, LoginActivity.class);
        assertTrue(guest.isFinishing());
    }

    @Test
    public void searchRecordsKeptInOrderWithoutRepeatsAndCleared() throws Exception {
        author("2");
        String a = "ra" + System.nanoTime(), b = "rb" + System.nanoTime();
        course(a, 1);
        course(b, 1);
        // Searching a, then b, then a again leaves a single entry for a, as the count of 2 below
        // checks.
        search(a);
        search(b);
        SearchActivity search = search(a);
        EditText edit = search.findViewById(R.id.as_edit);
        // Emptying the edit field brings back the records layout over the results.
        edit.setText("");
        assertTrue(search.findViewById(R.id.as_search_layout).isShown());
        RecyclerView records = search.findViewById(R.id.as_search_rv);
        // a was searched last, so it comes first, and b follows.
        assertEquals(a + "|", texts(row(records, 0)));
        assertEquals(b + "|", texts(row(records, 1)));
        assertEquals(2, records.getAdapter().getItemCount());

        // Tapping a record fills the edit field and runs the search. It also moves b ahead of a in
        // the stored records.
        row(records, 1).performClick();
        assertEquals(b, edit.getText().toString());
        RecyclerView rv = search.findViewById(R.id.as_rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 && texts(row(rv, 0)).startsWith(b + "|"));
        assertEquals(Arrays.asList(b, a), CacheTask.getInstance().getSearchRecord());

        edit.setText("");
        // The clear icon empties the records. A new SearchActivity also shows none, so the
        // clearing reached CacheTask and not just the adapter.
        search.findViewById(R.id.as_search_clear_ico).performClick();
        assertEquals(0, records.getAdapter().getItemCount());
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.as_search_rv)).getAdapter().getItemCount());
    }
}
