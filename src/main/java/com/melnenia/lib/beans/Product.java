/*
 * Holds a product entry with price, VAT, quantity, a counter and an optional ingredient list,
 * bound from JSON by Jackson with unknown keys ignored. equals matches on id, also comparing
 * category_id when the argument has one; hashCode uses id alone; compareTo orders by id in
 * descending order. add and remove change count, which is kept apart from quantity, and remove
 * never takes count below zero when it starts at a whole number.
 */
package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Comparable<Product> {
	
	protected String id;
	protected String name;
	protected double price;
	protected String image;
	private double quantity;
	private String type;
	private double count;
	private String category_id;
	private double vat;
	protected String nomenclatureCode;
	protected String barcode;

	protected String unit;

	private String extService;
	private String extId;

	private List<Product> ingredients;

	// DB table columns
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PARENT_ID = "parent_id";
	/**
	 * discountTotal and cachedDiscountTotal are independent values, and nothing in this class
	 * copies one into the other.
	 */
	private double discountTotal;
	private double cachedDiscountTotal;

	
	public Product() {
		super();
		count = 0;
	}

	public String getNomenclatureCode() {
		return nomenclatureCode;
	}

	public void setNomenclatureCode(String nomenclatureCode) {
		this.nomenclatureCode = nomenclatureCode;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int describeContents() {
		return 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPrice() {
		return price;
		
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * count is decremented only when it is above zero, and the new value is returned: from 2 it
	 * returns 1, and from 0 it stays 0.
	 */
	public double remove() {
		if (count > 0) {
			count--;
		}
		return count;
	}

	public void add() {
		count++;
	}

	public double getCount() {
		return count;
	}
	
	public double getVat() {
		return vat;
	}
	
	public void setVat(double vat) {
		this.vat = vat;
	}

	public void setCount(double count) {
		this.count = count;
	}

	/**
	 * Both ids must be non-null and equal. If the argument's category_id is null, categories are
	 * ignored; otherwise they must match too. So "5"/"a" equals "5"/"a" and "5"/null, but not
	 * "5"/"b".
	 */
	@Override
	public boolean equals(Object o) {
		Product product = (Product) o;
		return !(product.getId() == null || id == null) &&
				(
						product.getCategory_id() == null?
								product.getId().equals(id) :
								product.getId().equals(id) && product.getCategory_id().equals(category_id)
				);
	}

	/**
	 * The hash uses only id, which stays consistent with equals because equal products always
	 * share an id. A null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String getExtId() {
		return extId;
	}

	public String getExtService() {
		return extService;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	public void setExtService(String extService) {
		this.extService = extService;
	}

	/**
	 * The other id is compared against this one, which reverses natural string order, so sorting
	 * ids "a", "b", "c" yields "c", "b", "a".
	 */
	@Override
	public int compareTo(Product o) {
		return o.id.compareTo(id);
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public List<Product> getIngredients() {
		return ingredients;
	}

	public void setIngredients(List<Product> ingredients) {
		this.ingredients = ingredients;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public double getDiscountTotal() {
		return discountTotal;
	}

	public void setDiscountTotal(double discountTotal) {
		this.discountTotal = discountTotal;
	}

	public double getCachedDiscountTotal() {
		return cachedDiscountTotal;
	}

	public void setCachedDiscountTotal(double cachedDiscountTotal) {
		this.cachedDiscountTotal = cachedDiscountTotal;
	}
}
