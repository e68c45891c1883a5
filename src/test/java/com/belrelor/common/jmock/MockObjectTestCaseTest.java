/*
 * Checks that feq matches arguments by comparing their non-transient fields rather than equals. It
 * is used both as a jMock expectation and directly through eval and describeTo.
 */
package com.belrelor.common.jmock;

import org.jmock.Mock;

public class MockObjectTestCaseTest extends MockObjectTestCase {

    public interface Store {
        void save(Object item);
    }

    public static class Item {
        private String name;
        private int count;
        /**
         * Transient, so feq must ignore it. The expectation below still matches with a different
         * cache value.
         */
        private transient Object cache;

        Item(String name, int count, Object cache) {
            this.name = name;
            this.count = count;
            this.cache = cache;
        }
    }

    public void testFeqMatchesAnArgumentFieldByField() {
        Mock store = mock(Store.class);
        store.expects(once()).method("save").with(feq(new Item("pen", 2, "a")));
        ((Store) store.proxy()).save(new Item("pen", 2, "other"));
        // A differing int field fails the match.
        assertFalse(feq(new Item("pen", 2, null)).eval(new Item("pen", 3, null)));
        // A null field on the expected side only matches null.
        assertFalse(feq(new Item(null, 2, null)).eval(new Item("pen", 2, null)));
        // The description must list the compared fields and leave out the transient one.
        String description = feq(new Item("pen", 2, null)).describeTo(new StringBuffer()).toString();
        assertTrue(description, description.startsWith("BeanFieldsIsEquals(<MockObjectTestCaseTest$Item fields:{")
                && description.contains("count=2") && description.contains("name=pen") && !description.contains("cache"));
    }
}
