/*
 * Checks that a user set on one thread is invisible to another thread, and that removeUser clears
 * the current thread's value.
 */
package com.belrelor.common.context;

import junit.framework.TestCase;

public class UserContextHolderTest extends TestCase {

    public void testKeepsOneUserPerThread() throws Exception {
        UserContextHolder.setUser("bob");
        final Object[] seen = new Object[1];
        Thread other = new Thread(() -> {
            UserContextHolder.setUser("ann");
            seen[0] = UserContextHolder.getUser();
        });
        other.start();
        // join makes the other thread's write to seen visible before the asserts.
        other.join();
        assertEquals("ann", seen[0]);
        assertEquals("bob", UserContextHolder.getUser());
        UserContextHolder.removeUser();
        assertNull(UserContextHolder.getUser());
    }
}
