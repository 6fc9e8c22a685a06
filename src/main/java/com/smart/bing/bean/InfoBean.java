/*
 * Plain holder of the body profile that App stores as Gson JSON under the key infoBean. Height,
 * weight and birthday are kept as display strings rather than numbers, and sex is not the "0" or
 * "1" code that UserInfo carries.
 */
package com.smart.bing.bean;

/**
 * The body profile as shown on the profile screen; sex holds the localized label.
 */
public class InfoBean {

    private String sex;
    private String height;
    private String weight;
    private String birthday;
    private String career;
    /**
     * Both lengths can only be set here and default to 0 when unset. Gson still writes and reads
     * them because it works on the fields directly.
     */
    private int periodLength;
    private int cycleLength;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }
}
