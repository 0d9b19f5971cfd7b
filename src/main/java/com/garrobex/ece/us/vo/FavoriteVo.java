package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A favorites list: its name is shown, its id is posted.
 */
public class FavoriteVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String id;

    /**
     * This is the only way to set the fields, so an instance does not change after construction.
     */
    public FavoriteVo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
