/*
 * Two-way conversion between objects and strings, the reverse guided by a Type.
 */
package io.teldalio.common.http;

import java.lang.reflect.Type;

public interface Converter {
	String convertToString(Object object);
	<T> T convertToObject(String string, Type type);
}
