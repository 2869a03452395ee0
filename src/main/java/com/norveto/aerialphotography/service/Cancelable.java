package com.norveto.aerialphotography.service;

/**
 * 取消接口
 */
public interface Cancelable{
	/**
	 * 取消请求
	 */
	public void cancel();
}
