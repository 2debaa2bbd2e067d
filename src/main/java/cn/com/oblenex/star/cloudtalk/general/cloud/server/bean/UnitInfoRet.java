/*
 * A reply whose list holds the units, each one a UnitInfo, beside the result code.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.List;

public class UnitInfoRet extends BaseRet {
    private List<UnitInfo> list;

    public List<UnitInfo> getList() {
        return list;
    }

    public void setList(List<UnitInfo> list) {
        this.list = list;
    }
}
