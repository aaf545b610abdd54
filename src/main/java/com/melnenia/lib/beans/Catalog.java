/*
 * Catalog category bean built from an id, name, image and parent id.
 */
package com.melnenia.lib.beans;

public class Catalog extends BaseProduct  implements Comparable<Catalog>{

	public Catalog(){}
	public Catalog(String id, String name, String image, String parent_id)
	{
		this.setId(id);
		this.setName(name);
		this.setImage(image);
		this.setParent_id(parent_id);
	}

	/**
	 * Compares the other id against this one, so sorting orders ids descending; a null id on
	 * either side throws.
	 */
	public int compareTo(Catalog another) {
		return another.id.compareTo(id);
	}

	public int describeContents() {
		return 0;
	}
}
