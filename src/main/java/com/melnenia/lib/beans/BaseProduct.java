package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @desc Общая часть позиций каталога (категории и ингредиента): идентификатор, название, цена,
 * картинка, родительская категория и единица измерения. Like Product, it uses Jackson's default
 * detection through the getters and setters; unknown keys are ignored in subclasses too.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseProduct {

	protected String id;
	protected String name;
	protected double price;
	protected String image;
	protected String parent_id;
	protected String unit;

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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
