// Stand-in for lite-http (not served by the registry): the HTTP methods a request can use.
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get, Post
}
