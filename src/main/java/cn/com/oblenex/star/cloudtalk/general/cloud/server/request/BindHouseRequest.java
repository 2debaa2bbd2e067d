/*
 * A signed-in request that binds the user to a house. It adds six strings to BaseRequest's user id
 * and token: bind flag, card id, house id, phone number, user name and user type id.
 * UpdateHouseRequest extends it with houseUserId, so an update sends these same fields plus the id
 * of the binding.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class BindHouseRequest extends BaseRequest {
    /**
     * bindFlag and userTypeId are plain strings, so this class neither checks nor limits their
     * values.
     */
    private String bindFlag;
    private String cardId;
    private String houseId;
    private String phoneNo;
    private String userName;
    private String userTypeId;

    public String getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(String bindFlag) {
        this.bindFlag = bindFlag;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }
}
