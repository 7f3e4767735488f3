/*
 * Holds a landing URL and a token, each with a getter; terminationUrl has none.
 */
package com.network.response;

import java.io.Serializable;

public class StreamLinks implements Serializable {

    private String landingUrl;
    private String jToken;
    private String terminationUrl;

    public StreamLinks() {
    }

    public String getLandingUrl() {
        return this.landingUrl;
    }

    public String getJToken() {
        return this.jToken;
    }
}
