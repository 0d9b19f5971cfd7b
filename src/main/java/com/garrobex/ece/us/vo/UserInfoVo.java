/*
 * Collects the profile returned for a signed-in user: rights, user and customer identity, sales
 * rep contact details, payment terms, bill-to and sold-to data, will-call ship methods and email,
 * billing contacts, available credit, special handles, warehouses, sales reps, spa data and
 * preferences. It is a plain holder with no logic: each setter stores the given reference and each
 * getter returns it, so objects read out of it are shared rather than copied, and nothing checks
 * that related fields agree.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录返回UserInfoVo
 *
 */
public class UserInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; a fresh RightsVO placed here reports canCancelOrder as true and every other
	 * right as false, since that is its only non-false default.
	 */
	private RightsVO rights;
	private String userId;
	private String userName;
	/**
	 * isSalesRep is a String, not a boolean, so callers compare its text; the class gives it no
	 * default.
	 */
	private String isSalesRep;
	private String salesRepEmail;
	private String salesRepPhone;
	private String custNo;
	private String salesRepName;
	private String custName;
	private String email;
	private String prefferedLocNo;
	private ResellersShipToLocation shiptoLocation;

	/**
	 * defaultTerms is a separate string; nothing here ties it to an entry in terms or ccTerms,
	 * which stay null until set.
	 */
	private String defaultTerms; //付款方式
	private TermsVo [] terms;  //付款方式
	private String [] ccTerms; //信用卡付款方式

	private BillToInfoEntity billToInfo; //bill to info
	private SoldToInfoEntity soldToInfo;//sold to info

	private String [] willCallShipMethods;
	private BillingContactsEntity [] billingContacts; //Billing Contacts Contact List
	private String defaultWCEmail;
	/**
	 * Available credit is held as text and is not parsed or checked here.
	 */
	private String availCredit;//available credit
	private SpecialHandleEntity [] specialHandles; //Special Handles

	/**
	 * warehouse and salesReps are the only collections created up front, so their getters return
	 * an empty list rather than null until a setter replaces them; passing null to a setter brings
	 * null back.
	 */
	private List<WarehouseVo > warehouse = new ArrayList<WarehouseVo>(); //warehouse信息

	/**
	 * Each sales rep is a map of string keys to string values; this class fixes no set of keys.
	 */
	private List<Map<String, String >> salesReps = new ArrayList<Map<String,String>>(); //销售信息

	private String spaRefNo;
	/**
	 * spaType and spaTypes are independent fields; setting one never changes the other or checks
	 * membership.
	 */
	private SpaType [] spaTypes;
	private SpaType spaType;

	private PrefferenceVo prefference;

	public RightsVO getRights() {
		return rights;
	}

	public void setRights(RightsVO rights) {
		this.rights = rights;
	}

	public String getSpaRefNo() {
		return spaRefNo;
	}

	public void setSpaRefNo(String spaRefNo) {
		this.spaRefNo = spaRefNo;
	}

	public SpaType[] getSpaTypes() {
		return spaTypes;
	}

	public void setSpaTypes(SpaType[] spaTypes) {
		this.spaTypes = spaTypes;
	}

	public SpaType getSpaType() {
		return spaType;
	}

	public void setSpaType(SpaType spaType) {
		this.spaType = spaType;
	}

	/**
	 * prefference has two accessor pairs, getPrefference/setPrefference and
	 * getPrefferenceVo/setPrefferenceVo, both on the same field, so a value set through one is
	 * seen through the other and bean mappers see two properties for it.
	 */
	public PrefferenceVo getPrefference() {
		return prefference;
	}

	public void setPrefference(PrefferenceVo prefference) {
		this.prefference = prefference;
	}

	public PrefferenceVo getPrefferenceVo() {
		return prefference;
	}

	public void setPrefferenceVo(PrefferenceVo prefference) {
		this.prefference = prefference;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getIsSalesRep() {
		return isSalesRep;
	}
	public void setIsSalesRep(String isSalesRep) {
		this.isSalesRep = isSalesRep;
	}
	public String getSalesRepEmail() {
		return salesRepEmail;
	}
	public void setSalesRepEmail(String salesRepEmail) {
		this.salesRepEmail = salesRepEmail;
	}
	public String getSalesRepPhone() {
		return salesRepPhone;
	}
	public void setSalesRepPhone(String salesRepPhone) {
		this.salesRepPhone = salesRepPhone;
	}
	public String getCustNo() {
		return custNo;
	}
	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}
	public String getSalesRepName() {
		return salesRepName;
	}
	public void setSalesRepName(String salesRepName) {
		this.salesRepName = salesRepName;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPrefferedLocNo() {
		return prefferedLocNo;
	}
	public void setPrefferedLocNo(String prefferedLocNo) {
		this.prefferedLocNo = prefferedLocNo;
	}
	public ResellersShipToLocation getShiptoLocation() {
		return shiptoLocation;
	}
	public void setShiptoLocation(ResellersShipToLocation shiptoLocation) {
		this.shiptoLocation = shiptoLocation;
	}
	public String getDefaultTerms() {
		return defaultTerms;
	}
	public void setDefaultTerms(String defaultTerms) {
		this.defaultTerms = defaultTerms;
	}
	public TermsVo [] getTerms() {
		return terms;
	}
	public void setTerms(TermsVo [] terms) {
		this.terms = terms;
	}
	public String [] getCcTerms() {
		return ccTerms;
	}
	public void setCcTerms(String [] ccTerms) {
		this.ccTerms = ccTerms;
	}

  public BillToInfoEntity getBillToInfo() {
    return billToInfo;
  }

  public void setBillToInfo(BillToInfoEntity billToInfo) {
    this.billToInfo = billToInfo;
  }

  public SoldToInfoEntity getSoldToInfo() {
    return soldToInfo;
  }

  public void setSoldToInfo(SoldToInfoEntity soldToInfo) {
    this.soldToInfo = soldToInfo;
  }

  public String[] getWillCallShipMethods() {
		return willCallShipMethods;
	}
	public void setWillCallShipMethods(String[] willCallShipMethods) {
		this.willCallShipMethods = willCallShipMethods;
	}
	public String getDefaultWCEmail() {
		return defaultWCEmail;
	}
	public void setDefaultWCEmail(String defaultWCEmail) {
		this.defaultWCEmail = defaultWCEmail;
	}
	public BillingContactsEntity[] getBillingContacts() {
    return billingContacts;
  }

  public void setBillingContacts(BillingContactsEntity[] billingContacts) {
    this.billingContacts = billingContacts;
  }

  public String getAvailCredit() {
		return availCredit;
	}
	public void setAvailCredit(String availCredit) {
		this.availCredit = availCredit;
	}
	public SpecialHandleEntity[] getSpecialHandles() {
    return specialHandles;
  }

  public void setSpecialHandles(SpecialHandleEntity[] specialHandles) {
    this.specialHandles = specialHandles;
  }

  /**
   * Returns the live list, so adding to it changes this object's warehouses.
   */
  public List<WarehouseVo> getWarehouse() {
		return warehouse;
	}
	public void setWarehouse(List<WarehouseVo> warehouse) {
		this.warehouse = warehouse;
	}
	public List<Map<String, String>> getSalesReps() {
		return salesReps;
	}
	public void setSalesReps(List<Map<String, String>> salesReps) {
		this.salesReps = salesReps;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
