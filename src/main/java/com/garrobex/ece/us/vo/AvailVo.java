/*
 * Carries an availability display string and two independent boolean flags, each read and written
 * through a getter and setter.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class AvailVo implements Serializable {
    private static final long serialVersionUID = -3904452771596779380L;

    private String availDisplay;

    private boolean isDDS;
    private boolean isSWL;

    public String getAvailDisplay() {
        return availDisplay;
    }

    public void setAvailDisplay(String availDisplay) {
        this.availDisplay = availDisplay;
    }

    public boolean isDDS() {
        return isDDS;
    }

    /**
     * The accessor names drop the is prefix, so JavaBeans introspection sees properties named DDS
     * and SWL rather than isDDS and isSWL.
     */
    public void setDDS(boolean DDS) {
        isDDS = DDS;
    }

    public boolean isSWL() {
        return isSWL;
    }

    public void setSWL(boolean SWL) {
        isSWL = SWL;
    }
}
