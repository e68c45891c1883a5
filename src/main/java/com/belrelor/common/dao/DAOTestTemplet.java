/*
 * Abstract JUnit base that exercises any DAO inside a Spring transactional test context:
 * subclasses supply the DAO and the id of an existing row, and each test loads that entity and
 * then deletes, saves, updates or lists through the DAO. The test data must contain that row,
 * since most tests start by loading it. After each test the DAO is flushed inside the transaction,
 * so pending SQL runs and its errors surface in the test.
 */
package com.belrelor.common.dao;

import com.belrelor.common.testcase.AbstractTransactionalSpringContextTestCase;

import java.io.Serializable;
import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.ObjectRetrievalFailureException;

/**
 * DAO测试模板的抽象类
 */
public abstract class DAOTestTemplet extends AbstractTransactionalSpringContextTestCase {

    public abstract DAO getDao();
    
    public abstract Serializable getId();

    public void testGet() {
        Object entity = getDao().get(getId());
        assertNotNull("未找到实体 id="+getId(),entity);
    }

    public void testDeleteById() {
        getDao().delete(getId());
        try{
            Object entity = getDao().get(getId());
            // get should throw for the deleted id, so the catch is the passing path; any return,
            // null or not, ends in a failed assertion.
            assertNull(entity);
            fail(getDao().getClass().getName()+"没有将对象删除 对象id="+getId());
        }catch(ObjectRetrievalFailureException expected){
            assertTrue(true);
        }
    }

    public void testDeleteByEntity() {
        Object entity = getDao().get(getId());
        getDao().delete(entity);
        try{
            getDao().get(getId());
            assertNull(entity);
            fail(getDao().getClass().getName()+"没有将对象删除 对象id="+getId());
        }catch(ObjectRetrievalFailureException expected){
            assertTrue(true);
        }
    }

    public void testSave() {
        Object entity = getDao().get(getId());
        try{
            getDao().save(entity);
            getDao().flush();
        }catch(DataIntegrityViolationException expected){
            assertTrue(true);
        }
    }

    public void testUpdate() {
        Object entity = getDao().get(getId());
        getDao().update(entity);
    }

    public void testSaveOrUpdate() {
        Object entity = getDao().get(getId());
        getDao().saveOrUpdate(entity);
    }
    
    public void testFindAll() {
        List entities = getDao().findAll();
        assertFalse("未找到任何对象",entities.isEmpty());
    }

    @Override
    protected void onTearDownInTransaction() throws Exception {
        super.onTearDownInTransaction();
        getDao().flush();
    }
    
    
}
