/*
 * Column names of the simcard table; SIMCARD_INFOS lists them in the order used to create the
 * table and to build its mapping.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info.simcard;

import com.bravorio.mobilesp.localstorage.platform.sandbox.info.SandBoxInfos;

public interface SandBoxSimCardInfo extends SandBoxInfos {
	public static final String ID="id";
	public static final String CARRIER_OPRATOR="carrierOperator";
	public static final String ICCID="iccid";
	public static final String[] SIMCARD_INFOS=new String[]{ID,CARRIER_OPRATOR,ICCID};
}
