/*
 * Runs QuickSorter with a column comparator, a case-insensitive comparator and a prefix
 * comparator. The results are checked against hand-worked orders and against Arrays.sort.
 */
package com.solvero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

public class SortingTest {

    /**
     * Builds a raw Vector row from the given cells.
     */
    private static Vector row(String... cells) {
        return new Vector(Arrays.asList(cells));
    }

    @Test
    public void sortsRowsByOneColumnIgnoringCase() throws Exception {
        // Rows are sorted on column 1 ignoring case, giving Alice, bob, carol, and the result is
        // read back through the ids in column 0.
        Vector rows = new Vector();
        rows.add(row("3", "carol"));
        rows.add(row("1", "Alice"));
        rows.add(row("2", "bob"));
        new QuickSorter(new ColumnComparator(1)).sort(rows);
        assertEquals("1", ((Vector) rows.get(0)).get(0));
        assertEquals("2", ((Vector) rows.get(1)).get(0));
        assertEquals("3", ((Vector) rows.get(2)).get(0));
    }

    @Test
    public void sortsRandomTextLikeTheLibrary() throws Exception {
        // Seed 6 gives the same 300 words on every run. The X or y suffix mixes cases, and because
        // the suffixes are different letters, two words that compare equal ignoring case are
        // identical strings, so the order of equal elements cannot make the arrays differ.
        Random random = new Random(6);
        String[] words = new String[300];
        for (int i = 0; i < words.length; i++)
            words[i] = Integer.toString(random.nextInt(5000), 36) + (random.nextBoolean() ? "X" : "y");
        String[] expected = words.clone();
        Arrays.sort(expected, String.CASE_INSENSITIVE_ORDER);
        new QuickSorter(new CaseInsensitiveComparator()).sort(words);
        assertArrayEquals(expected, words);
    }

    @Test
    public void prefixComparatorLooksAtTheFirstCharactersOnly() throws Exception {
        Object[] names = { "Mary-2", "bob-9", "ALICE-5" };
        // Only the first three characters are compared: "Mar", "bob" and "ALI" order as ALI, bob,
        // Mar.
        new QuickSorter(new PrefixComparator(3, new CaseInsensitiveComparator())).sort(names);
        assertArrayEquals(new Object[] { "ALICE-5", "bob-9", "Mary-2" }, names);
        Object[] shortNames = { "Mary-2", "Bo", "ALICE-5", "al" };
        // A string shorter than the prefix compares on what it has: "al" sorts before "ALI" and
        // "Bo" before "Mar".
        new QuickSorter(new PrefixComparator(3, new CaseInsensitiveComparator())).sort(shortNames);
        assertArrayEquals(new Object[] { "al", "ALICE-5", "Bo", "Mary-2" }, shortNames);
    }
}
