package com.ralreren.camera.api;

import java.util.List;

/**
 * List类型返回的API的基类
 *
 * @param <T>
 */
public abstract class ListApi<T> extends Api<List<T>> {

}
