/*
 * Runs AddWordTask directly on the test thread, then checks what it stores in DenyWordDataSource
 * and what it reports through AddWordLiveData. One test covers how a new word is normalised. The
 * other two cover the duplicate error codes against loaded lists.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.bizdev.jordan.page.advdenyword.DenyWordDataSource;
import com.evrovan.bizdev.jordan.page.advdenyword.livedata.AddWordLiveData;
import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddWordTaskTest {

    /** The result is posted to the main looper: deliver it, so the process-wide live data is not left with a pending post. */
    @After
    public void clear() {
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the shared source so the next test starts with no words.
        DenyWordDataSource.getInstance().clearData();
    }

    private static DenyWordItem word(String text, int type) {
        DenyWordItem item = new DenyWordItem();
        item.word = text;
        item.type = type;
        return item;
    }

    @Test
    public void traditionalWordIsStoredSimplifiedWithSpacesCollapsed() {
        // Worked example: "繁體  這個" with two spaces becomes "繁体 这个", with the characters simplified
        // and the run of spaces collapsed to one.
        new AddWordTask(word("繁體  這個", DenyWordItem.TYPE_NEGATIVEWORD_NEW)).run();
        assertNotNull(DenyWordDataSource.getInstance().find(word("繁体 这个", DenyWordItem.TYPE_NEGATIVEWORD_NEW)));
        // The live data carries the stored form, not the typed one.
        assertEquals("繁体 这个", AddWordLiveData.getInstance().getData().word);
    }

    @Test
    public void wordAlreadyInExactListIsRefusedAsGlobalDuplicateForNegativeWord() {
        DenyWordDataSource.getInstance().setData(null, Collections.singletonList("Ab"));
        // "aB" differs from the exact-list "Ab" only in case yet is refused. So the check ignores
        // case, and a new negative word is also checked against the exact list.
        new AddWordTask(word("aB", DenyWordItem.TYPE_NEGATIVEWORD_NEW)).run();
        assertEquals(AddWordTask.ERROR_DUPLICATE_GLOBAL, AddWordLiveData.getInstance().getErrorCode());
        // A refused word is not stored.
        assertNull(DenyWordDataSource.getInstance().find(word("aB", DenyWordItem.TYPE_NEGATIVEWORD_NEW)));
    }

    @Test
    public void traditionalFormOfAListedWordIsRefusedAsDuplicate() {
        DenyWordDataSource.getInstance().setData(Collections.singletonList("免费"), null);
        // Once simplified, 免費 matches the listed 免费, so the error is a negative-word duplicate
        // rather than a global one.
        new AddWordTask(word("免費", DenyWordItem.TYPE_NEGATIVEWORD_NEW)).run();
        assertEquals(AddWordTask.ERROR_DUPLICATE_NEGATIVE_WORD, AddWordLiveData.getInstance().getErrorCode());
    }
}
