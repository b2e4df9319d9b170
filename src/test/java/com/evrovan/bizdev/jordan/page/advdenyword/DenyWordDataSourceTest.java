/*
 * Unit test of the counts of in-effect words kept by the shared DenyWordDataSource instance. That
 * instance lives across tests, so clearData runs after each one.
 */
package com.evrovan.bizdev.jordan.page.advdenyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class DenyWordDataSourceTest {

    private final DenyWordDataSource source = DenyWordDataSource.getInstance();

    @After
    public void clear() {
        source.clearData();
    }

    private static DenyWordItem word(String text, int type) {
        DenyWordItem item = new DenyWordItem();
        item.word = text;
        item.type = type;
        return item;
    }

    @Test
    public void loadedAndAddedWordsAreCountedUntilDeleted() {
        source.setData(Arrays.asList("a", "b"), Arrays.asList("c"));
        source.addWord(word("d", 3));
        source.addWord(word("e", 4));
        // Types 3 and 4 add to the negative and exact counts; this type-1 word adds to neither.
        source.addWord(word("ignored", 1));
        // Worked example: loaded a and b plus added d give 3 negative words, and loaded c plus
        // added e give 2 exact words.
        assertEquals(3, source.getEffectNegativeCount());
        assertEquals(2, source.getEffectExactCount());

        // Marking a as deleted drops the negative count from 3 to 2.
        source.find(word("a", 1)).delete = true;
        assertEquals(2, source.getEffectNegativeCount());
        // d was added as type 3, so a lookup with type 4 finds nothing; the type matters to find,
        // not just the text.
        assertNull(source.find(word("d", 4)));

        List<DenyWordItem> negative = new ArrayList<>();
        List<DenyWordItem> adding = new ArrayList<>();
        // Only b comes back among the loaded negative words, because a is marked deleted.
        source.deepCopy(negative, null, adding, null);
        assertEquals(1, negative.size());
        assertEquals("b", negative.get(0).word);
        assertNotNull(adding.get(0));
        adding.get(0).delete = true;
        // Marking the copy deleted leaves the count at 2, so the source's own item is unchanged.
        assertEquals(2, source.getEffectNegativeCount());
    }
}
