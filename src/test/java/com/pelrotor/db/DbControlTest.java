/*
 * Checks that DbControl stores, reads back, updates and deletes a search word and a saved video in
 * SQLite under Robolectric. Each update and delete must report exactly one changed row, and both
 * tables must end empty.
 */
package com.pelrotor.db;

import static org.junit.Assert.*;

import android.app.Activity;

import com.pelrotor.bean.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Search history and saved videos kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DbControlTest {

    @Test
    public void keepsSearchWordsAndVideos() {
        DbControl db = new DbControl(Robolectric.buildActivity(Activity.class).get());
        SearchHistory word = new SearchHistory();
        word.word = "王者荣耀";
        db.insert(word);
        assertEquals("王者荣耀", db.querySearchHistoryAll().get(0).get("word"));
        // The delete goes by word.id, so insert must have written the new row's id back into the
        // bean.
        assertEquals(1, db.deleteSearch(word.id));
        MyVideo video = new MyVideo();
        video.title = "五杀集锦";
        db.insert(video);
        video.views = 4;
        assertEquals(1, db.update(video));
        List<Map<String, Object>> rows = db.queryAll();
        assertEquals("五杀集锦", rows.get(0).get("title"));
        // The row map must hold views as an Integer; a Long 4 would fail this assertEquals.
        assertEquals(4, rows.get(0).get("views"));
        assertEquals(1, db.delete(video));
        assertTrue(db.queryAll().isEmpty() && db.querySearchHistoryAll().isEmpty());
    }
}
