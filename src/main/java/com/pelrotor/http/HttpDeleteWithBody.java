/*
 * A DELETE request built on the entity-enclosing base class, so a body can be attached with
 * setEntity.
 */
package com.pelrotor.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 带请求体的 DELETE（HttpDelete 不能设 entity）。
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "DELETE";

    public HttpDeleteWithBody(String uri) {
        super();
        // URI.create throws IllegalArgumentException when the string is malformed.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
