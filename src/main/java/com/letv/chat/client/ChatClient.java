/*
 * Builds and speaks the client side of a framed binary chat protocol over Netty. initBootstrap
 * sets up a pipeline that cuts the byte stream into frames and hands ChatClientHandler each frame
 * as a byte array; that handler then calls handleJoinAck or handleMsg according to the command.
 * Outgoing requests are built by ProtocolHandler.getProtocolBytes from a Header and a body model
 * and written as byte arrays. Join results and incoming messages are reported upward through the
 * ChatConnectServerHandler singleton.
 */
package com.letv.chat.client;

import com.alibaba.fastjson.JSON;
import com.letv.chat.constants.ChatConstant;
import com.letv.chat.handler.ChatClientHandler;
import com.letv.chat.handler.ChatConnectServerHandler;
import com.letv.chat.protocol.Header;
import com.letv.chat.protocol.JoinChatAckModel;
import com.letv.chat.protocol.JoinChatModel;
import com.letv.chat.protocol.RoomMsgAckModel;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class ChatClient {

	private static final String FRAME_DECODER = "frameDecoder";
	private static final String BYTES_ENCODER = "bytesEncoder";
	private static final String BYTES_DECODER = "bytesDecoder";
	private static final String CLIENT_HANDLER = "handler";
	/**
	 * Largest frame the decoder accepts, 1 MiB; a longer frame makes the decoder fail instead of
	 * buffering it.
	 */
	private static final int maxFrameLength = 1024 * 1024;
	private static final String READ_TIMEOUT = "readtimeout";

	public static Bootstrap initBootstrap
	(Bootstrap sBootstrap, EventLoopGroup eventLoopGroup) {
		// Any setup failure is only logged, and the same bootstrap is returned either way.
		try {

			sBootstrap.option(ChannelOption.TCP_NODELAY, true);
			sBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
			sBootstrap.group(eventLoopGroup)
			.channel(NioSocketChannel.class);
			            
			
			sBootstrap.handler(new ChannelInitializer<Channel>() {

				// 加入Handler到 pipeline 管道
				@Override
				protected void initChannel(Channel c) throws Exception {

					ChannelPipeline pipeline = c.pipeline();
					// The length field starts at byte offset 4 and is 4 bytes long. With
					// adjustment 16 and nothing stripped, a field value of 100 gives a frame of 4
					// + 4 + 100 + 16 = 124 bytes, passed on whole, so the header is still in the
					// bytes the handler receives.
					pipeline.addLast(FRAME_DECODER, new LengthFieldBasedFrameDecoder(
							maxFrameLength, 4, 4, 16, 0));
					// Inbound order is frame decoder, byte-array decoder, read timeout, then the
					// handler, so channelRead gets one complete frame as byte[]. The encoder lets
					// writeAndFlush accept the byte arrays built below.
					pipeline.addLast(BYTES_DECODER,
							new io.netty.handler.codec.bytes.ByteArrayDecoder());
					pipeline.addLast(BYTES_ENCODER,
							new io.netty.handler.codec.bytes.ByteArrayEncoder());
					// If nothing is read for 60 seconds, a ReadTimeoutException reaches
					// ChatClientHandler.exceptionCaught, which closes the channel.
					pipeline.addLast(READ_TIMEOUT, new io.netty.handler.timeout.ReadTimeoutHandler(
							60));
					pipeline.addLast(CLIENT_HANDLER, new ChatClientHandler());
				}
			});
		} catch (Exception e) {
			ChatConstant.sLogger.e("getBootstrap:exception,"+e.toString());
		}
		return sBootstrap;
	}
	
	/**
	 * 发送进入房间请求
	 *
	 */
	public static void sendJoinChatReq(Channel clientChannel, int cType,String cVersion,int roomId,int groupMode) {
		// The request is silently dropped when there is no live channel. The answer arrives as
		// command 262, which the handler routes to handleJoinAck.
		if(clientChannel==null||!clientChannel.isActive()){
			return;
		}
		ChatConstant.sLogger.d("sendJoinChatReq:roomId:"+roomId);
		JoinChatModel reqBody=new JoinChatModel();
		reqBody.setcType(cType);
		reqBody.setcVersion(cVersion);
		reqBody.setRoomId(roomId);
		reqBody.setGroupMode(groupMode);
		Header header=new Header();
		header.setCmd((short) 261);
		byte[] req = ProtocolHandler.getProtocolBytes(header,reqBody);
		clientChannel.writeAndFlush(req);
	}

	/**
	 * 内部回调上层加入聊天是否成功
	 *
	 */
	public static void handleJoinAck(ChannelHandlerContext ctx, byte[] readBytes) {
		ChatConstant.sLogger.i("handleJoinAck");
		byte[] body = ProtocolHandler.getBody(readBytes);
		// The body is decoded with the platform default charset and parsed as JSON.
		JoinChatAckModel ackModel = JSON.parseObject(new String(body),JoinChatAckModel.class);
		// On success a second 50-second heartbeat schedule is added alongside the one started in
		// channelActive, and heartBeat then holds this newer future. The callback below runs for
		// failure codes too.
		if(ackModel.getCode()==ChatConstant.JOIN_CHAT_SUCCESS){
			//开始发心跳包
			ChatConnectServerHandler.getInstance().startHeartThread(ctx,50000l);
		}
		ChatConnectServerHandler.getInstance().joinChatCallBack(ackModel);
	}
	
	/**
	 * 回调上层收到的信息,收到消息就回调
	 *
	 */
	public static void handleMsg(Channel channel, byte[] readBytes) {
		byte[] body = ProtocolHandler.getBody(readBytes);
		// The message is handed upward before the channel check, so it is delivered even when no
		// ACK can be sent.
		String msg=new String(body);
		if(ChatConnectServerHandler.getInstance().getChatIOCallback()!=null){
			ChatConstant.sLogger.i("handleMsg,onRecevieChatMsg callback");
			ChatConnectServerHandler.getInstance().getChatIOCallback().onRecevieChatMsg(msg);
		}else{
			ChatConstant.sLogger.i("handleMsg,onRecevieChatMsg not callback,for callback is null");
		}
		if(channel==null||!channel.isActive()){
			return;
		}
		// 回复消息ACK
		int from=ProtocolHandler.getHeaderObj(readBytes).getTo();
		int roomId=ChatConnectServerHandler.getInstance().getChatRoomId();
		RoomMsgAckModel ackBody=new RoomMsgAckModel();
		ackBody.setRoomId(roomId);
		Header header=new Header();
		header.setFrom(from);
		header.setCmd((short) 1026);
		byte[] req = ProtocolHandler.getProtocolBytes(header, ackBody);
		channel.writeAndFlush(req);
	}
	
	

	public static void sendHeartBeat(Channel mClientChannel){
		// The frame is built before the channel check and is discarded if the channel is gone.
		Header header=new Header((short) 1,0,0);
		byte[] req = ProtocolHandler.getProtocolBytes(header, null);
		if(mClientChannel==null||!mClientChannel.isActive()){
			return;
		}
		mClientChannel.writeAndFlush(req);
		ChatConstant.sLogger.d("sendHeartBeat");
	}
	
}
