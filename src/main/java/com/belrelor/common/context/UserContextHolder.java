/*
 * Keeps one user object per thread in a static ThreadLocal: setUser binds it to the calling
 * thread, getUser reads it back (null if nothing was set), and removeUser sets it to null rather
 * than removing the entry.
 */
package com.belrelor.common.context;

public class UserContextHolder {

    @SuppressWarnings("unchecked")
    private static ThreadLocal userContextHolder = new ThreadLocal();

    //====================================================================================
    public static void setUser(Object user) {
        userContextHolder.set(user);
    }

    //====================================================================================
    public static Object getUser() {
        return userContextHolder.get();
    }

    //====================================================================================
    public static void removeUser() {
        userContextHolder.set(null);
    }
}
