package com.belrelor.common.dao;

import java.io.Serializable;

/** DAOTestTemplet's tests run on the tests' own ItemDao, each in a rolled-back transaction. */
public class ItemDaoTest extends DAOTestTemplet {

    protected String[] getConfigLocations() {
        return new String[] {"classpath:applicationContext.xml"};
    }

    public DAO getDao() {
        return (DAO) applicationContext.getBean("itemDao");
    }

    public Serializable getId() {
        // Id 1 is one of TestDb's rows 1..25.
        return Long.valueOf(1);
    }
}
