package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

public class HouseInfoRet extends BaseRet {
}
