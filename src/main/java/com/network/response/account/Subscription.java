/*
 * Subscription record with product and date fields. Only the product description and the product
 * id are readable, and the id is 0 when unset.
 */
package com.network.response.account;

import java.io.Serializable;
import java.util.Date;

public class Subscription implements Serializable {

    private int id;
    private int productId;
    private String productName;
    private String productPrice;
    private String productDescription;
    private Date startDate;
    private Date endDate;

    public String getProductDescription() {
        return productDescription;
    }

    public int getProductId() {
        return productId;
    }

}
