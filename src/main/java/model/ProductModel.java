/*
 * An immutable record of one product that the backend returns. IntegrationService.product builds
 * it from a JSON object, and screens pass it to each other as the Serializable "product" extra,
 * together with its StoreModel.
 */
package model;

import java.io.Serializable;

/** A product of a store, as the backend returns it. */
public class ProductModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The backend's product code, which IntegrationService sends as the "code" form value for
	 * Top10 and wish calls.
	 */
	private final String code;
	private final String name;
	private final double price;
	private final String description;
	private final String image;
	private final String largeImage;
	private final StoreModel store;

	public ProductModel(String code, String name, double price,
			String description, String image, String largeImage,
			StoreModel store) {
		this.code = code;
		this.name = name;
		this.price = price;
		this.description = description;
		this.image = image;
		this.largeImage = largeImage;
		this.store = store;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getLargeImage() {
		return largeImage;
	}

	public StoreModel getStore() {
		return store;
	}
}
