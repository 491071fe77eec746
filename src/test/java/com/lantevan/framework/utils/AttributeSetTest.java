/*
 * Tests AttributeSet.bind, which must give $abc the value of abc, not that of a followed by the
 * text "bc", and tests how matchPattern counts matches for a ">" pattern.
 */
package com.lantevan.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AttributeSetTest {
    @Test
    public void bindReplacesTheLongestKeyThatAReferenceNames() {
        AttributeSet values = new AttributeSet().set("a", "1").set("ab", "2").set("abc", "3");

        // Each reference takes the longest key it names: "$abc" gives 3, "$ab" gives 2 and "$a"
        // gives 1.
        assertEquals("3 2 1", values.bind("$abc $ab $a"));
    }

    @Test
    public void matchPatternCountsHowOftenThePatternDoublesAndStillMatches() {
        AttributeSet values = new AttributeSet().set("level", "40");

        // > 5, > 10, > 20 and > 40 (distance 0) match; > 80 does not.
        assertEquals(4, values.matchPattern(new AttributeSet().set("level", "> 5"), 0));
    }
}
