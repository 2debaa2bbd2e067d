/*
 * Collects the current SIM card's carrier name and ICCID from TelephonyManager, stores them as a
 * SimCardInfo row in a simcard table, and reads stored rows back. The constructor registers the
 * table mapping with the shared provider manager. initInfo fills simCardInfo and entity.
 * initAddToDB creates the table, deletes stored rows with the same ICCID and inserts entity, so
 * initInfo must run before initAddToDB.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info.simcard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityLoader;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.platform.TmpDBUtils;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.InitSandBoxInfosInterface;

import java.util.List;

public class ImplInitSandBoxSimCardInfosInterface extends InitSandBoxInfosInterface{
	private SimCardInfo simCardInfo=new SimCardInfo();
	public ImplInitSandBoxSimCardInfosInterface(Context context) {
		super(context);
		sem=new SimpleEntityMapping("simcard", new String[]{SandBoxSimCardInfo.ID}, 
				SandBoxSimCardInfo.SIMCARD_INFOS, SandBoxSimCardInfo.SIMCARD_INFOS);
		// Registered under SimCardInfo's class name, the same class that getSimcardInfos passes to
		// loadEntities.
		entityProvider=new EntityProvider(simCardInfo.getClass().getName(), new SimpleEntityLoader(), sem, null);
		entityProviderManager.addEntityProvider(simCardInfo.getClass().getName(), entityProvider);
	}

	@Override
	protected void initTable() throws Exception {
		entityEngine.executeUpdate(TmpDBUtils.createTableSentence("simcard", SandBoxSimCardInfo.SIMCARD_INFOS));
	}

	@Override
	protected void initAddToDB(Context context) {
		try {
			// A table creation failure is printed and ignored, so the delete and insert below
			// still run.
			initTable();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			SimCardInfo cards[]=getSimcardInfos(context);
			if(cards!=null && cards.length>0){
				for(SimCardInfo card:cards){
					if(card!=null){
						// Replaces rather than duplicates: with stored ICCIDs A and B and current
						// A, row A is deleted and inserted again below, while B stays.
						if(card.getIccid().equals(simCardInfo.getIccid())){
							entityEngine.executeUpdate("delete from simcard where " + SandBoxSimCardInfo.ICCID + "=?", new Object[] { card.getIccid() });
						}
					}
				}
			}
			entityEngine.createEntity(this.entity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initInfo(Context context) {
		this.simCardInfo=new SimCardInfo();
		String carrierOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
		// Without READ_PHONE_STATE it returns with simCardInfo empty and entity unchanged; the
		// carrier name above is read before this check.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		String iccid=((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();//SIM卡序列号
		simCardInfo.setId("0");
		simCardInfo.setCarrierOperator(carrierOperator);//运营商
		simCardInfo.setIccid(iccid);//SIM卡序列号
		this.entity=simCardInfo;
	}
	/**
	 * 获取加入数据库之前的初始化信息
	 */
	public SimCardInfo getInitInfo(Context context){
		this.initInfo(context);
		return this.simCardInfo;
	}
	/**
	 * 从数据库中获取到初始化插入的内容
	 */
	public SimCardInfo[] getSimcardInfos(Context context){
		try {
			List<Entity> list=entityEngine.loadEntities(SimCardInfo.class, null, null, null);
			if(list!=null && list.size()>0){
				SimCardInfo simcards[]=new SimCardInfo[list.size()];
				for(int i=0;i<list.size();i++){
					simcards[i]=((SimCardInfo)list.get(i));
				}
				return simcards;
			}
			// Null both for no rows and on failure, so callers must check for it as initAddToDB
			// does.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
