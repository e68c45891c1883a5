/*
 * Implements the generic DAO contract for Item through Spring's HibernateTemplate, mostly one call
 * per method. get throws on a missing id instead of returning null. delete by id goes through get,
 * and the single-result lookup goes through the list lookup, so these pairs share their behaviour.
 */
package com.belrelor.common;

import com.belrelor.common.dao.DAO;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/** A caller's DAO for Item on Hibernate 3, as the library's users write one. */
public class ItemDao extends HibernateDaoSupport implements DAO {
    public Class getEntityClass() {
        return Item.class;
    }

    public Object get(Serializable id) {
        Object entity = getHibernateTemplate().get(Item.class, id);
        // A missing row surfaces as ObjectRetrievalFailureException carrying the class and id,
        // never as null.
        if (entity == null) throw new ObjectRetrievalFailureException(Item.class, id);
        return entity;
    }

    public void delete(Serializable id) {
        // Loads first, so deleting an unknown id throws instead of doing nothing.
        delete(get(id));
    }

    public void delete(Object entity) {
        getHibernateTemplate().delete(entity);
    }

    public void save(Object entity) {
        getHibernateTemplate().save(entity);
    }

    public List findAll() {
        return getHibernateTemplate().loadAll(Item.class);
    }

    public void update(Object entity) {
        getHibernateTemplate().update(entity);
    }

    public void saveOrUpdate(Object entity) {
        getHibernateTemplate().saveOrUpdate(entity);
    }

    public void refresh(Object entity) {
        getHibernateTemplate().refresh(entity);
    }

    public void flush() {
        getHibernateTemplate().flush();
    }

    public void evict(Object entity) {
        getHibernateTemplate().evict(entity);
    }

    public void saveAll(Collection entities) {
        // Uses saveOrUpdateAll, so the collection may mix new and already persisted items.
        getHibernateTemplate().saveOrUpdateAll(entities);
    }

    public void deleteAll(Collection entities) {
        getHibernateTemplate().deleteAll(entities);
    }

    public Object findBy(String propertyName, Object value) {
        List list = findAllBy(propertyName, value);
        // Returns the first match or null; extra matches are ignored.
        return list.isEmpty() ? null : list.get(0);
    }

    public List findAllBy(String propertyName, Object value) {
        // The property name becomes part of the HQL text and must be a mapped Item property. The
        // value is bound to the ? placeholder.
        return getHibernateTemplate().find("from Item where " + propertyName + " = ?", value);
    }
}
