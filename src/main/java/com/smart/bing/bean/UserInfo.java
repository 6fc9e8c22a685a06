/*
 * Account record stored by App as Gson JSON under the key userInfo. The editable profile fields
 * have setters, while username, the device fields, the binding bit, the protocol version and
 * deviceIsHid have only getters, so they change only when a new copy is parsed.
 */
package com.smart.bing.bean;

/**
 * The account as returned by app/getInfo. sex is "0" or "1", birthday yyyy-MM-dd, devices the bound
 * ring's MAC or "".
 */
public class UserInfo {

    private String username;
    private String nickName;
    private String avatar;
    private String sex;
    private String birthday;
    /**
     * Height and weight are numbers here but strings in InfoBean, so moving between the two needs
     * parsing, e.g. "170" becomes 170.0.
     */
    private double height;
    private double weight;
    private String career;
    private String devices;
    private String devicesName;
    /**
     * These int flags stay 0 when the parsed JSON omits them, since Gson leaves the Java default
     * in place.
     */
    private int gomoreEnable;
    private int bindingIndicatorBit;
    private int communicationProtocolVersion;
    /**
     * A string, not an int flag like those beside it, so it must be compared as text.
     */
    private String deviceIsHid;

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getDevices() {
        return devices;
    }

    public String getDevicesName() {
        return devicesName;
    }

    public int getGomoreEnable() {
        return gomoreEnable;
    }

    public void setGomoreEnable(int gomoreEnable) {
        this.gomoreEnable = gomoreEnable;
    }

    public int getBindingIndicatorBit() {
        return bindingIndicatorBit;
    }

    public int getCommunicationProtocolVersion() {
        return communicationProtocolVersion;
    }

    public String getDeviceIsHid() {
        return deviceIsHid;
    }
}
