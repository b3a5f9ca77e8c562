/*
 * Pairs the backend's id for one Top10 entry, which deleteTop10 takes, with the product the entry
 * holds; findMyTop10 builds one for each JSON item.
 */
package model;

import java.io.Serializable;

/** One product on a user's Top10 list. */
public class Top10ItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final ProductModel product;

	public Top10ItemModel(String id, ProductModel product) {
		this.id = id;
		this.product = product;
	}

	public String getId() {
		return id;
	}

	public ProductModel getProduct() {
		return product;
	}
}
