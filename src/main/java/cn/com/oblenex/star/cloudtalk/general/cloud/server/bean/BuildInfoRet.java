package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.List;

/**
 * A reply that adds the list of buildings to the result code; the list stays null until it is set.
 */
public class BuildInfoRet extends BaseRet {
    private List<BuildInfo> list;

    public List<BuildInfo> getList() {
        return list;
    }

    public void setList(List<BuildInfo> list) {
        this.list = list;
    }
}
