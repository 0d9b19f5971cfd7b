package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * Permission flags for one user. Every flag starts false except canCancelOrder, which defaults to
 * true until a setter clears it.
 */
public class RightsVO implements Serializable {
	private static final long	serialVersionUID	= 1912907572968116354L;
	private boolean	canViewCredit;
	private boolean	canBuildOrder;
	private boolean	canShiptoEndUser;
	private boolean	canReviewOrder;
	private boolean	isGsaUser;
	/**
	 * Defaults to true, unlike the other flags, so a RightsVO built without this setter permits
	 * cancelling.
	 */
	private boolean	canCancelOrder	= true;

	/**
	 * @return the canViewCredit
	 */
	public boolean isCanViewCredit() {
		return canViewCredit;
	}

	/**
	 * @param canViewCredit the canViewCredit to set
	 */
	public void setCanViewCredit(boolean canViewCredit) {
		this.canViewCredit = canViewCredit;
	}

	/**
	 * @return the canBuildOrder
	 */
	public boolean isCanBuildOrder() {
		return canBuildOrder;
	}

	/**
	 * @param canBuildOrder the canBuildOrder to set
	 */
	public void setCanBuildOrder(boolean canBuildOrder) {
		this.canBuildOrder = canBuildOrder;
	}

	/**
	 * @return the canShiptoEndUser
	 */
	public boolean isCanShiptoEndUser() {
		return canShiptoEndUser;
	}

	/**
	 * @param canShiptoEndUser the canShiptoEndUser to set
	 */
	public void setCanShiptoEndUser(boolean canShiptoEndUser) {
		this.canShiptoEndUser = canShiptoEndUser;
	}

	/**
	 * @return the canReviewOrder
	 */
	public boolean isCanReviewOrder() {
		return canReviewOrder;
	}

	/**
	 * @param canReviewOrder the canReviewOrder to set
	 */
	public void setCanReviewOrder(boolean canReviewOrder) {
		this.canReviewOrder = canReviewOrder;
	}

	/**
	 * @return the isGsaUser
	 */
	public boolean isGsaUser() {
		return isGsaUser;
	}

	/**
	 * @param isGsaUser the isGsaUser to set
	 */
	public void setGsaUser(boolean isGsaUser) {
		this.isGsaUser = isGsaUser;
	}

	/**
	 * @return the canCancelOrder
	 */
	public boolean isCanCancelOrder() {
		return canCancelOrder;
	}

	/**
	 * @param canCancelOrder the canCancelOrder to set
	 */
	public void setCanCancelOrder(boolean canCancelOrder) {
		this.canCancelOrder = canCancelOrder;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
