/*
 * Generic data-access contract for one entity class, reported by getEntityClass: lookup by id or
 * by one property, listing, and save, update, delete, refresh, flush and evict, plus bulk save and
 * delete over collections. get reports a missing id by throwing ObjectRetrievalFailureException
 * rather than returning null.
 */
package com.belrelor.common.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * 作为所有DAO类的父类
 */
public interface DAO {

    /**
     * 返回实体的类
     */
    public Class getEntityClass();
    
    /**
     * 根据id返回实体对象。 若对象不存在，则抛出异常ObjectRetrievalFailureException。
     */
    public Object get(Serializable id);
    
    /**
     * 根据id删除一个对象
     */
    public void delete(Serializable id);
    
    /**
     * 删除一个实体对象
     */
    public void delete(Object entity);
    
    /**
     * 保存一个实体对象
     */
    public void save(Object entity);
    
    /**
     * 返回全部对象列表
     */
    public List findAll();
    
    /**
     * 更新一个实体对象
     */
    public void update(Object entity);
    
    /**
     * 保存或更新一个对象
     */
    public void saveOrUpdate(Object entity);
    
    /**
     * 刷新一个实体对象
     */
    public void refresh(Object entity);
    
    /**
     * 将持久化对象flush到数据库中
     */
    public void flush();
    
    /**
     * 将持久化对象从session中删除
     */
    public void evict(Object entity);
    
    public void saveAll(Collection entities);
    
    public void deleteAll(Collection entities);
    
    /**
     * findBy returns a single object, while findAllBy returns a List of matches for the same
     * property and value.
     */
    public Object findBy(String propertyName,Object value);
    
    public List findAllBy(String propertyName,Object value);
}
