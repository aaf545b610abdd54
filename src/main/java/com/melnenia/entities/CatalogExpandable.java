/*
 * Wraps one catalog product as a collapsible parent row in an expandable list. The constructor
 * copies the product's fields into local fields, and the child rows are whatever product list is
 * later passed to setChildItems.
 */
package com.melnenia.entities;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.melnenia.realm.models.DBProduct;

import java.util.List;

public class CatalogExpandable implements ParentListItem {
  private List<DBProduct> products;


  /**
   * Returns the list set by setChildItems, or null until that method has been called.
   */
  @Override
  public List<?> getChildItemList() {
    return this.products;
  }

  public void setChildItems(List<DBProduct> products){
    this.products = products;
  }

  @Override
  public boolean isInitiallyExpanded() {
    // Every row starts collapsed.
    return false;
  }


  protected String id;

  protected String name;

  protected double price;

  protected double purchase_price;

  protected double balance;

  protected long red_balance;

  protected String image;

  protected String units;

  protected String color;

  protected Long type;

  protected double vat;

  protected String extId;

  protected String extService;

  protected String parentId;


  /**
   * Copies values at construction, so later changes to the product's fields are not reflected
   * here; afterward only color and name have setters.
   */
  public CatalogExpandable(DBProduct product){
    this.id = product.getId();
    this.name = product.getName();
    this.price = product.getPrice();
    this.purchase_price = product.getPurchase_price();
    this.balance = product.getBalance();
    this.red_balance = product.getRed_balance();
    this.image = product.getImage();
    this.units = product.getUnits();
    this.color = product.getColor();
    this.type = product.getType();
    this.vat = product.getVat();
    this.extId = product.getExtId();
    this.extService = product.getExtService();
    this.parentId = product.getParentId();
  }

  public String getColor() {
    return color;
  }

  public void setColor(final String color) {
    this.color = color;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
