package com.melnenia.models;

/**
 * Seller details printed on a black cash receipt. The tax system is sent by its constant name and
 * printed through TaxSystem.toString, so printers expect it to be set.
 */
public class CompanyInfo {

    private String name;
    private String inn;
    private String address;
    private TaxSystem taxSystem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public TaxSystem getTaxSystem() {
        return taxSystem;
    }

    public void setTaxSystem(TaxSystem taxSystem) {
        this.taxSystem = taxSystem;
    }
}
