/*
 * A generic base that fixes the result type to List<T>, so list endpoints only supply a path and a
 * type token.
 */
package com.ralreren.camera.api;

import java.util.List;

public abstract class ListRequest<T> extends ApiRequest<List<T>> {

}
