package talnolor;

import de.rendavia.mticket.model.product.Product;

/**
 * A product as the catalogue (ProductRepository) gives it.
 */
public final class ProductModel extends Product {
}
