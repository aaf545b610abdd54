/*
 * Modifier bean that extends a base product with a parent product id, a selection count and a
 * cached price. duplicateIngredient gives a copy with its count at zero, add and remove step the
 * count, and getFullPrice multiplies the price by it. Equality uses the id and, when the other
 * side has one, the product_id.
 */
package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ingredient extends BaseProduct implements Comparable<Ingredient> {
	private String product_id;
	public final String COLUMN_PRUDCT_ID = "product_id";
	private String amount;
  private double vat;
  private String extId;
  private String extService;
  private double fprice = 0;
  private int count = 0;


  /**
   * Copies id, name, price, image, product link and external ids, and resets count to zero; vat,
   * amount and unit are not carried over.
   */
  public Ingredient duplicateIngredient() {
    Ingredient newG = new Ingredient();
    newG.setId(this.getId());
    newG.setName(this.getName());
    newG.setPrice(this.getPrice());
    newG.setImage(this.getImage());
    newG.setProduct_id(this.getProduct_id());
    newG.setCount(0);
    newG.setfPrice();
    newG.setExtId(this.getExtId());
    newG.setExtService(this.getExtService());
    return newG;
  }

  /**
   * Copies the current price into fprice on each call, so the result follows later price changes.
   */
  public double getfPrice() {
    try {
      fprice = price;
    } catch (NumberFormatException e) {
    }
    return fprice;
  }

  public void setfPrice() {
    fprice = 0.0;
    try {
      fprice = price;
    } catch (NumberFormatException e) {
    }
  }

  /**
   * Never goes below zero: at count 0 it returns 0 unchanged.
   */
  public int remove(){
    if(count>0) {
      count--;
    }
    return count;
  }

  public int removeAll(){
    count = 0;
    return count;
  }

  public void add(){
    count++;
  }

  public int getCount(){
    return count;
  }

  public void setCount(int count){
    this.count = count;
  }


  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Ingredient)) {
      return false;
    }
    Ingredient temp = (Ingredient) o;
    // Both ids must be non-null. If the other's product_id is null, matching ids are enough;
    // otherwise its product_id must also equal this one's, and because equals is called on the
    // other's value, a null product_id here gives false rather than throwing.
    return temp.getId()!=null && id!=null &&
        (temp.getProduct_id()==null? temp.getId().equals(this.id) :
            temp.getId().equals(this.id) && temp.getProduct_id().equals(this.getProduct_id()));
  }

  /**
   * Descending by id, the same as Catalog; a null id throws.
   */
  public int compareTo(Ingredient another) {
		return another.id.compareTo(id);
	}

	public int describeContents() {
		return 0;
	}


	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	@Override
	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public String getUnit() {
		return unit;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * With price 2.5 and count 3 this gives 7.5; at count 0 it gives 0.
	 */
	public double getFullPrice() {
		return getfPrice()*count;
	}

  public double getVat() {
    return vat;
  }

  public void setVat(double vat) {
    this.vat = vat;
  }

  public String getExtId() {
    return extId;
  }

  public void setExtId(String extId) {
    this.extId = extId;
  }

  public String getExtService() {
    return extService;
  }

  public void setExtService(String extService) {
    this.extService = extService;
  }
}
