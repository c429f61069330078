// Stand-in for EasyHttp's ResponseClass (not served here): an anonymous subclass carries the
// response type in its generic superclass.
package com.hjq.http.model;

public abstract class ResponseClass<T> {
}
