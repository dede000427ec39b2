/*
 * Holds one dealer's profile: name, account number and division code, a field-landlord address
 * with a flag saying whether it needs updating, the list of states or provinces, and the expense
 * categories. Every member is a plain getter or setter with no checks or conversions. The list
 * getters return the stored reference itself, so changes made through a returned list are seen by
 * this object.
 */
package com.alrevel.swstats.bl.bo;

import java.util.ArrayList;
import java.util.List;

public class DealerInfo {

    private String dealerFirstName;
    private String dealerLastName;
    private String dealerAccountNumber;
    private int divisionCode;
    /**
     * Flag that goes with the four field-landlord address fields below; nothing in this class
     * links or validates them.
     */
    private boolean fieldLandlordAddressUpdateRequired;
    private String fieldLandlordStreetAddress;
    private String fieldLandlordCity;
    private String fieldLandlordPostalCode;
    private String fieldLandlordStateProvinceCode;
    /**
     * Typed as ArrayList rather than List, so the setter only accepts an ArrayList.
     */
    private ArrayList<StateProvince> stateProvinces;
    /**
     * Holds ExpenseCategory objects, the same type the expense-category adapter takes as its list
     * of tiles.
     */
    private List<ExpenseCategory> expenseCategories;

    public String getDealerFirstName() { return  dealerFirstName; }
    public void setDealerFirstName(String dealerFirstName ) { this.dealerFirstName = dealerFirstName; }

    public String getDealerLastName() { return  dealerLastName; }
    public void setDealerLastName(String dealerLastName) { this.dealerLastName = dealerLastName; }

    public String getDealerAccountNumber() {
        return dealerAccountNumber;
    }
    /**
     * Stored as a String, so any leading zeros or separators in the account number are kept as
     * given.
     */
    public void setDealerAccountNumber(String dealerAccountNumber) {
        this.dealerAccountNumber = dealerAccountNumber;
    }

    public int getDivisionCode() {
        return divisionCode;
    }
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    public void setDivisionCode(int divisionCode) {
        this.divisionCode = divisionCode;
    }

    public boolean isFieldLandlordAddressUpdateRequired() {
        return fieldLandlordAddressUpdateRequired;
    }
    public void setFieldLandlordAddressUpdateRequired(boolean fieldLandlordAddressUpdateRequired) {
        this.fieldLandlordAddressUpdateRequired = fieldLandlordAddressUpdateRequired;
    }

    public String getFieldLandlordStreetAddress() {
        return fieldLandlordStreetAddress;
    }
    public void setFieldLandlordStreetAddress(String fieldLandlordStreetAddress) {
        this.fieldLandlordStreetAddress = fieldLandlordStreetAddress;
    }

    public String getFieldLandlordCity() {
        return fieldLandlordCity;
    }
    public void setFieldLandlordCity(String fieldLandlordCity) {
        this.fieldLandlordCity = fieldLandlordCity;
    }

    public String getFieldLandlordPostalCode() {
        return fieldLandlordPostalCode;
    }
    public void setFieldLandlordPostalCode(String fieldLandlordPostalCode) {
        this.fieldLandlordPostalCode = fieldLandlordPostalCode;
    }

    public String getFieldLandlordStateProvinceCode() {
        return fieldLandlordStateProvinceCode;
    }
    public void setFieldLandlordStateProvinceCode(String fieldLandlordStateProvinceCode) {
        this.fieldLandlordStateProvinceCode = fieldLandlordStateProvinceCode;
    }

    public ArrayList<StateProvince> getStateProvinces() {
        return stateProvinces;
    }
    public void setStateProvinces(ArrayList<StateProvince> stateProvinces) {
        this.stateProvinces = stateProvinces;
    }

    public List<ExpenseCategory> getExpenseCategories() {
        return expenseCategories;
    }
    public void setExpenseCategories(List<ExpenseCategory> expenseCategories) {
        this.expenseCategories = expenseCategories;
    }
}
