/*
 * Holds a tracking number, a tracking link and a flag for whether details can be shown, each
 * through a getter and setter.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class CartonVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String trackNo;

    private String trackLink;

    /**
     * A primitive boolean, so it reads false until set and can never be null.
     */
    private boolean detailEnable;


    public String getTrackNo() {
        return trackNo;
    }

    public void setTrackNo(String trackNo) {
        this.trackNo = trackNo;
    }

    public String getTrackLink() {
        return trackLink;
    }

    public void setTrackLink(String trackLink) {
        this.trackLink = trackLink;
    }

    public boolean isDetailEnable() {
        return detailEnable;
    }

    public void setDetailEnable(boolean detailEnable) {
        this.detailEnable = detailEnable;
    }
}
