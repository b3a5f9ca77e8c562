package model;

import java.io.Serializable;

/** The store that sells a product. */
public class StoreModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	public StoreModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
