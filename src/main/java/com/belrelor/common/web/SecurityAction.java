/*
 * Declares one check: whether the caller may perform this action.
 */
package com.belrelor.common.web;

public interface SecurityAction {


    /**
     * 判断是否具有访问该操作的权限
     *
     * @return true为有权限
     */
    public boolean hasPermiss();


}
