package com.belrelor.common;

import java.io.Serializable;

/** The tests' one mapped entity (Item.hbm.xml), table ITEM filled by TestDb. */
public class Item implements Serializable {
    private Long id;
    private String name;

    /**
     * No-argument constructor, through which Hibernate instantiates entities.
     */
    public Item() {
    }

    /**
     * Sets the id directly, so rows can be built with a known id.
     */
    public Item(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
