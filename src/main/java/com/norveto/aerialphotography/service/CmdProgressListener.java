/*
 * Receives the progress of a command that moves data over the network, from connection through to
 * completion, error or cancellation.
 */
package com.norveto.aerialphotography.service;

/**
 * 命令执行进度监听器
 */
public interface CmdProgressListener {
	/**
	 * 开始执行
	 *
	 * @param isInputFile 命令参数是否是文件
	 */
	public void onStart(boolean isInputFile);
	/**
	 * 连接成功
	 *
	 * @param c 连接成功后返回的可取消对象接口，通过Cancelable.cancel()取消发送或接收数据
	 */
	public void onConnected(Cancelable c);
	
	/**
	 * 发送或接收进度
	 * 
	 * @param total 总大小（byte）
	 * @param now 当前完成的大小（byte）
	 */
	public void onProgress(long total,long now);
	
	/**
	 * 执行发生异常
	 * 
	 * @param e 异常
	 */
	public void onError(Exception e);
	
	/**
	 * Called after all data has been transferred.
	 */
	public void onFinished();
}
