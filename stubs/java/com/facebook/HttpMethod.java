/* Stand-in for the Facebook SDK's HttpMethod: the methods a Graph request can use. */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
