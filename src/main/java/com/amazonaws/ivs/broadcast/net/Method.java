/*
 * Lists the six HTTP request methods this networking package works with.
 */
package com.amazonaws.ivs.broadcast.net;

enum Method {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
    OPTIONS
}
