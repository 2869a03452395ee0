/*
 * Empty public class that declares no fields, constructors or methods.
 */
package io.teldalio.common.a;

public class ResponseBase {

}
