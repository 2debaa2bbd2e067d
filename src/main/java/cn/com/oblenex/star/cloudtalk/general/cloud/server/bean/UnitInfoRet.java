package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

public class UnitInfoRet extends BaseRet {
}
