/*
 * Holds one SIM card record: id, carrier name and ICCID. The carrier and ICCID setters store an
 * empty string instead of null, while id is stored as given.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info.simcard;

import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.SandBoxInfos;

/**
 * 手机SIM卡信息
 *
 */
public class SimCardInfo implements SandBoxInfos{
	private String id;
	private String carrierOperator;//运营商
	private String iccid;//SIM卡序列号
	public SimCardInfo(){
		super();
	}
	public String getCarrierOperator() {
		return carrierOperator;
	}
	public void setCarrierOperator(String carrierOperator) {
		this.carrierOperator = carrierOperator==null?"":carrierOperator;
	}
	public String getIccid() {
		return iccid;
	}
	public void setIccid(String iccid) {
		this.iccid = iccid==null?"":iccid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public void clone(Entity entity) {
		// Copies all three fields from another SimCardInfo; any other Entity type makes this cast
		// throw ClassCastException.
		SimCardInfo simcard=(SimCardInfo) entity;
		this.id=simcard.id;
		this.carrierOperator=simcard.carrierOperator;
		this.iccid=simcard.iccid;
	}
}
