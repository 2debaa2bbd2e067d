/*
 * A reply that carries a clock value, as a string, beside the result code.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

public class ClockRet extends BaseRet {
    private String clock;

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }
}
