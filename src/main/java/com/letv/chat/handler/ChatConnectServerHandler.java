/*
 * Holds one process-wide chat session: the connection settings, the upper-layer callback and the
 * current channel. startConnection stores the settings, then connectToServer starts a
 * single-thread scheduler that runs doConnection. doConnection blocks until the channel closes,
 * and because the schedule uses a fixed 30-second delay, a new attempt starts 30 seconds after
 * each close or failed connect. ChatClient and ChatClientHandler reach this state through
 * getInstance to start heartbeats, read the room id and fire callbacks. disConnectServer stops the
 * schedule and closes the channel.
 */
package com.letv.chat.handler;

import com.letv.chat.callback.IChatIOCallback;
import com.letv.chat.client.ChatClient;
import com.letv.chat.constants.ChatConstant;
import com.letv.chat.protocol.JoinChatAckModel;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChatConnectServerHandler {
	
	// 单例
	private static ChatConnectServerHandler sInstance = null;
	// 每30秒尝试请求链接
	private ScheduledExecutorService executorService;
	/**
	 * Future of the most recently started heartbeat schedule; each start overwrites it.
	 */
	public volatile ScheduledFuture<?> heartBeat;
	public IChatIOCallback chatIOCallback;
	public Thread heartThread;

	// About Client
	public Channel clientChannel;
	private EventLoopGroup eventLoopGroup;
	/**
	 * Keeps connectToServer from starting a second schedule; only disConnectServer clears it.
	 */
	private boolean isConnecting = false;
	private int port;
	private String ip;
	private int cType;
	private String cVersion;
	public String chatRoomId;
	Bootstrap bootstrap;
	private int groupMode;

	/**
	 * Created lazily under the class lock. clean resets it, so the next call builds a new, empty
	 * instance.
	 */
	public static synchronized ChatConnectServerHandler getInstance() {
		if (sInstance == null) {
			sInstance = new ChatConnectServerHandler();
		}
		return sInstance;
	}

	
	public void startConnection(String ip, int port, int cType,String cVersion,String chatRoomId, IChatIOCallback callback, int groupMode) {
		ChatConstant.sLogger.i("startConnection");
		// 初始化一些参数
		initConnection(ip, port, cType, cVersion, chatRoomId, callback, groupMode);
		// 链接服务
		connectToServer();
	}


	public void initConnection(String ip, int port, int cType, String cVersion, String chatRoomId, IChatIOCallback callback, int groupMode) {
		this.ip = ip;
		this.port = port;
		this.cType = cType;
		this.cVersion = cVersion;
		this.chatRoomId = chatRoomId;
		this.chatIOCallback = callback;
		this.groupMode=groupMode;
	}
	
	/**
	 * 定时请求链接服务端
	 */
	public void connectToServer() {
		synchronized (this) {
			if (isConnecting) {
				ChatConstant.sLogger.d("is in connecting");
				return;
			}
			isConnecting = true;
			ChatConstant.sLogger.d("start connect to server");
		}
		// A scheduler left from an earlier start is shut down, which stops its further periodic
		// runs, before a fresh one-thread scheduler replaces it.
		if (executorService != null) {
			executorService.shutdown();
		}
		executorService = Executors.newScheduledThreadPool(1);
		// With initial delay 0 the first attempt starts at once. doConnection catches its own
		// exceptions, so a failed attempt never cancels the periodic task.
		executorService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				ChatConstant.sLogger.i("scheduleWithFixedDelay run");
				doConnection();
			}
		}, 0, 30, TimeUnit.SECONDS);
	}
	
	public void doConnection(){
        EventLoopGroup group = null;
        try {
        	ChatConstant.sLogger.d("doConnection");
        	// An earlier channel that is still open is closed before a new one replaces it.
        	if(clientChannel!=null&&clientChannel.isOpen()){
        		ChatConstant.sLogger.d("close old channel");
        		clientChannel.close();
        	}
        	
			// Each attempt gets its own event loop group, which is shut down in finally so its
			// threads end with the attempt.
			eventLoopGroup= group = new io.netty.channel.nio.NioEventLoopGroup();
			bootstrap = new Bootstrap();

			// 创建Bootstrap
			 ChatClient.initBootstrap(bootstrap, eventLoopGroup);
			
			//使用bootstrap配置,connect建立链接并等待完成
			 clientChannel=bootstrap.connect(ip, port).sync().channel();
			 // A non-numeric chatRoomId throws NumberFormatException here. It is caught below, and
			 // the group shutdown in finally also closes the new channel.
			 if(clientChannel!=null&&clientChannel.isActive()){
				 ChatClient.sendJoinChatReq(clientChannel,cType,cVersion,Integer.parseInt(chatRoomId),groupMode);
			 }
	        	//等待通道关闭
	            ChatConstant.sLogger.i("closefuture sync start");
	            // Blocks the scheduler thread for the whole life of the connection, which keeps
	            // the next attempt from starting until the channel closes.
	            clientChannel.closeFuture().sync();
	            ChatConstant.sLogger.d("closefuture sync finish");
		} catch (Exception e) {
			e.printStackTrace();
			ChatConstant.sLogger.e("doConnection exception:"+e.toString());
		}finally{
			if(group!=null){
	             group.shutdownGracefully();
				 ChatConstant.sLogger.d("finally shutdown");
	        }
		}
	}

	/**
	 * 这个一般用于断开连接,销毁聊天功能,用户代码主动去使用
	 */
	public void disConnectServer() {
		ChatConstant.sLogger.i("disConnectServer");
		// Clearing the flag lets a later connectToServer start again. Shutting the scheduler down
		// stops reconnects, and closing the channel releases the blocked doConnection.
		isConnecting = false;
		if (executorService != null) {
			executorService.shutdown();
		}
		try {
			if (clientChannel != null) {
				clientChannel.disconnect();
	        	clientChannel.close();
			}
			if (chatIOCallback != null) {
				ChatConstant.sLogger.i("disConnectServer,onExitJoinChat callback");
				// Reports true when closing finished without an exception, and false from the
				// catch below.
				chatIOCallback.onExitJoinChat(true);
			}else{
				ChatConstant.sLogger.i("disConnectServer,not onExitJoinChat for callback is null");
			}
		} catch (Exception e) {
			ChatConstant.sLogger.e("disconnect exception:"+e.toString());
			if (chatIOCallback != null) {
				ChatConstant.sLogger.i("disConnectServer,onExitJoinChat callback");
				chatIOCallback.onExitJoinChat(false);
			}else{
				ChatConstant.sLogger.i("disConnectServer,not onExitJoinChat for callback is null");
			}
		}
	}

	
	/**
	 * 判断是否已连接成功
	 * 
	 */
	public boolean isConnected() {
		if (clientChannel != null && clientChannel.isActive()) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 心跳包发送任务
	 *
	 */
	private class HeartBeatTask implements Runnable {
		private final ChannelHandlerContext ctx;
		
		public HeartBeatTask(ChannelHandlerContext ctx) {
			this.ctx = ctx;
		}

		@Override
		public void run() {
			// sendHeartBeat itself skips an inactive channel, so ticks after a disconnect write
			// nothing.
			if(ctx!=null){
				ChatClient.sendHeartBeat(ctx.channel());
			}
		}

	}
	
	/**
	 * Runs on the channel's own event loop with no initial delay, so the first heartbeat goes out
	 * at once. With 50000 it repeats every 50 seconds until that loop shuts down.
	 */
	public void startHeartThread(ChannelHandlerContext ctx,long time){
		heartBeat=ctx.executor().scheduleAtFixedRate(new HeartBeatTask(ctx), 0l, time, TimeUnit.MILLISECONDS);
	}

	
	/**
	 * 回调加入聊天功能
	 */
	public void joinChatCallBack(JoinChatAckModel ackModel) {
		// onJoinChat gets the ack's code, message and vtkey whether the join succeeded or not.
		if (ackModel != null && chatIOCallback != null) {
			ChatConstant.sLogger.i("joinChatCallBack,onJoinChat callback");
			chatIOCallback.onJoinChat(ackModel.getCode(),ackModel.getMsg(),ackModel.getVtkey());
		}else{
			ChatConstant.sLogger.i("joinChatCallBack,chatIOCallback is null");
		}
	}

	public int getChatRoomId(){
		return Integer.parseInt(chatRoomId);
	}
	
	public IChatIOCallback getChatIOCallback(){
		return chatIOCallback;
	}

	/**
	 * Drops the callback and the singleton reference, so a later getInstance call creates a new
	 * instance with none of the old settings.
	 */
	public void clean(){
		chatIOCallback=null;
		sInstance=null;
	}
}
