/*
 * Holds an account id, a bit string, an is_good int and a list of BuyTimeList price entries, and
 * can be passed through a Parcel. The Parcel constructor and writeToParcel must keep the same
 * field order, because a Parcel carries values by position only and a mismatch shifts every later
 * read.
 */
package com.lorrarel.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A beauty number (a special account id) of the store.
 */
public class Account implements Parcelable {

    private String accountid;
    private String bit;
    private int is_good;
    private List<BuyTimeList> priceInfo;

    public Account() {
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Account(Parcel in) {
        accountid = in.readString();
        bit = in.readString();
        is_good = in.readInt();
        // createTypedArrayList rebuilds each element with BuyTimeList.CREATOR; a null list written
        // by writeTypedList comes back as null, not as an empty list.
        priceInfo = in.createTypedArrayList(BuyTimeList.CREATOR);
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getBit() {
        return bit;
    }

    public void setBit(String bit) {
        this.bit = bit;
    }

    /**
     * is_good has no setter; in this class only the Parcel constructor assigns it.
     */
    public int getIs_good() {
        return is_good;
    }

    public List<BuyTimeList> getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(List<BuyTimeList> priceInfo) {
        this.priceInfo = priceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountid);
        dest.writeString(bit);
        dest.writeInt(is_good);
        dest.writeTypedList(priceInfo);
    }
}
