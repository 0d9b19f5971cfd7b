package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A {name, value} pair of the server replies: the name is shown, the value is what gets posted.
 */
public class Name_ValueVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * There are no setters and no constructor, so only reflection, such as a JSON parser, fills
     * these.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
