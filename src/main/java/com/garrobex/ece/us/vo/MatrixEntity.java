/*
 * One matrix entry held in public strings, including a mandatory flag, a value and an input value;
 * showBtns defaults to N.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class MatrixEntity implements Serializable {
    private static final long serialVersionUID = 6755951752228442682L;

    //datadesc
    public String dataDesc;
    public String commentsLoc;
    public String isMandatory;
    public String value;
    public String inputValue;
    public String commentsType;
    public String dataType;

    public String showBtns="N";
}
