/*
 * Holds a small-account record made of a status code with its title and an amount given as an int
 * part, a string part and a unit. fastjson maps JSON names such as "money_int" onto the fields.
 * Parcelable lets the record pass between Android components, and CREATOR rebuilds it through the
 * private Parcel constructor. The String getters turn null into an empty string, and equals relies
 * on that when it compares fields.
 */
package com.pingan.im.imlibrary.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.pingan.im.imlibrary.base.BaseBean;

/**
 * 小金库的信息
 */

public class SmallAccountInfo extends BaseBean implements Parcelable {
    /**
     * Parcelable创建器
     */
    public static final Creator<SmallAccountInfo> CREATOR = new Creator<SmallAccountInfo>() {
        // Rebuilds an instance by reading the Parcel in the order writeToParcel wrote it.
        public SmallAccountInfo createFromParcel(Parcel source) {
            return new SmallAccountInfo(source);
        }

        // Required by Parcelable for typed arrays; every slot starts as null.
        public SmallAccountInfo[] newArray(int size) {
            return new SmallAccountInfo[size];
        }
    };
    /**
     * 状态码
     */
    @JSONField(name = "status")
    private int iStatus;
    /**
     * 状态信息
     */
    private String sStatusTitle;
    /**
     * 小金库里面的钱，整数
     */
    @JSONField(name = "money_int")
    private int iMoney;
    /**
     * 小金库里面的钱，小数
     */
    @JSONField(name = "money_float")
    private String sMoney;
    /**
     * 小金库里面的钱的单位
     */
    @JSONField(name = "money_unit")
    private String sMoneyUnit;

    /**
     * 构造函数
     */
    public SmallAccountInfo() {

    }

    /**
     * 构造函数
     *
     * @param source Parcel
     */
    private SmallAccountInfo(Parcel source) {
        // The reads must stay in the order int, String, int, String, String to mirror
        // writeToParcel. Reordering either side shifts every later value into the wrong field.
        iStatus = source.readInt();
        sStatusTitle = source.readString();
        iMoney = source.readInt();
        sMoney = source.readString();
        sMoneyUnit = source.readString();
    }

    /**
     * 获取状态码
     *
     * @return 状态码
     */
    public int getiStatus() {
        return iStatus;
    }

    /**
     * 设置状态码
     *
     * @param iStatus 状态码
     */
    public void setiStatus(int iStatus) {
        this.iStatus = iStatus;
    }

    /**
     * 获取状态信息
     *
     * @return 状态信息
     */
    public String getsStatusTitle() {
        // Returns "" for null so that callers and equals never receive null; a title set to null
        // and one set to "" therefore read the same.
        return sStatusTitle == null ? "" : sStatusTitle;
    }

    /**
     * 设置状态信息
     *
     * @param sStatusTitle 状态信息
     */
    public void setsStatusTitle(String sStatusTitle) {
        this.sStatusTitle = sStatusTitle;
    }

    /**
     * 获取小金库里面的钱，整数
     *
     * @return 金额
     */
    public int getiMoney() {
        return iMoney;
    }

    /**
     * 设置小金库里面的钱，整数
     *
     * @param iMoney 金额
     */
    public void setiMoney(int iMoney) {
        this.iMoney = iMoney;
    }

    /**
     * 获取小金库里面的钱，小数
     *
     * @return 金额小数部分
     */
    public String getsMoney() {
        return sMoney == null ? "" : sMoney;
    }

    /**
     * 设置小金库里面的钱，小数
     *
     * @param sMoney 金额小数部分
     */
    public void setsMoney(String sMoney) {
        this.sMoney = sMoney;
    }

    /**
     * 获取小金库里面的钱的单位
     *
     * @return 金额单位
     */
    public String getsMoneyUnit() {
        return sMoneyUnit == null ? "" : sMoneyUnit;
    }

    /**
     * 设置小金库里面的钱的单位
     *
     * @param sMoneyUnit 金额单位
     */
    public void setsMoneyUnit(String sMoneyUnit) {
        this.sMoneyUnit = sMoneyUnit;
    }

    @Override
    public boolean equals(Object o) {
        // Starts as equal and is cleared on the first mismatch. Null fails instanceof and is
        // unequal, while the same reference skips the field checks. Strings are compared through
        // the null-safe getters, so a null sMoney equals an "" sMoney, whereas iMoney 5 against 6
        // gives false.
        boolean isEquals = true;
        if (!(o instanceof SmallAccountInfo)) {
            isEquals = false;
        } else {
            SmallAccountInfo info = (SmallAccountInfo) o;
            if (this != info) {
                if (getiStatus() != info.getiStatus() ||
                        !getsStatusTitle().equals(info.getsStatusTitle()) ||
                        getiMoney() != info.getiMoney() ||
                        !getsMoney().equals(info.getsMoney()) ||
                        !getsMoneyUnit().equals(info.getsMoneyUnit())) {
                    isEquals = false;
                }
            }
        }
        return isEquals;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor; a new field has to be
        // added at the same position in both.
        dest.writeInt(iStatus);
        dest.writeString(sStatusTitle);
        dest.writeInt(iMoney);
        dest.writeString(sMoney);
        dest.writeString(sMoneyUnit);
    }
}
