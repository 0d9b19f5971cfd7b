/*
 * Holds one end-user record: identifiers, name, type, entry data, reseller and ship-to numbers, a
 * nested location, a boxed flag and a public selection flag. deepCopy clones the whole object
 * graph by writing it to an in-memory byte stream and reading it back, so nested objects in the
 * copy are fresh instances. If any reachable object is not serializable, writeObject throws
 * NotSerializableException.
 */
package com.garrobex.ece.us.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class EndUserVO implements Serializable {
    private static final long serialVersionUID = -629887562615226271L;

    private String euNo;
    private String euName;
    private String entryDatetime;
    private String resellerNo;
    private LocationVO location;
    private String euType;
    private String entryId;
    private String shipToLocNo;
    /**
     * Boxed, so it can be null, which is distinct from false; unboxing a null value throws
     * NullPointerException.
     */
    private Boolean isGsaUser;
    public boolean isSelected = false;

    public Boolean getIsGsaUser() {
        return isGsaUser;
    }

    public void setIsGsaUser(Boolean isGsaUser) {
        this.isGsaUser = isGsaUser;
    }

    public String getEntryDatetime() {
        return entryDatetime;
    }

    public void setEntryDatetime(String entryDatetime) {
        this.entryDatetime = entryDatetime;
    }

    public String getEuName() {
        return euName;
    }

    public void setEuName(String euName) {
        this.euName = euName;
    }

    public String getEuType() {
        return euType;
    }

    public void setEuType(String euType) {
        this.euType = euType;
    }

    public LocationVO getLocation() {
        return location;
    }

    public void setLocation(LocationVO location) {
        this.location = location;
    }

    public String getEuNo() {
        return euNo;
    }

    public void setEuNo(String euNo) {
        this.euNo = euNo;
    }

    public String getResellerNo() {
        return resellerNo;
    }

    public void setResellerNo(String resellerNo) {
        this.resellerNo = resellerNo;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getShipToLocNo() {
        return shipToLocNo;
    }

    public void setShipToLocNo(String shipToLocNo) {
        this.shipToLocNo = shipToLocNo;
    }

    // deep copy through a serialization round trip
    public Object deepCopy() throws Exception {
        // Callers must cast the returned Object back to EndUserVO, and any stream or
        // class-resolution error surfaces as the declared Exception.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bao);
        oos.writeObject(this);

        // toByteArray hands over a copy of the written bytes, and readObject rebuilds the full
        // object from them, including isSelected and the nested location.
        ByteArrayInputStream bis = new ByteArrayInputStream(bao.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }
}
