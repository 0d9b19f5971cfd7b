/*
 * Holds the data of one purchase order as public mutable fields: order numbers, contact and
 * location blocks, card values, the chosen ship method, terms and a freight account. Callers read
 * and write the fields directly, because the class has no accessors.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoDataEntity implements Serializable {

	private static final long serialVersionUID = 1932353374292256154L;
	
	public String poNo;
	public String euPoNo;
	public String euExpense;
	
	public String shipToEmailRequired;
	public String pickUpOrderContactEmail;
	public String packingSlipComment;
	public String shippingLabelComment;
	
	
	public String shipLocType;
	public String billToCustNo;

	public ContactInPoDataEntity shipToContact;
	public ContactInPoDataEntity shipToLocation;
	public ContactInPoDataEntity billToContact;
	public ContactInPoDataEntity billToLocation;

			
	public String showGSAOrder;
	public String showCreditCard;
	
	public String cardNo;
	public String tokenId;
	public String cvvNo;

	
	public String selectedShipMethod;
	
	public String salesComments;
	
	public TermsVo terms;
	
	public String frtAccount;

	/**
	 * Both lists start empty rather than null, so callers can add to them or iterate over them at
	 * once. Assigning null to either field loses that.
	 */
	public List<AdditionalOrderInfoEntity> additionalOrderInfo = new ArrayList<AdditionalOrderInfoEntity>();
	public List<FreightVo> shipMethods = new ArrayList<FreightVo>();

}
