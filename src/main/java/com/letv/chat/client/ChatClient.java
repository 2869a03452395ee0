package com.letv.chat.client;

import com.alibaba.fastjson.JSON;
import com.letv.chat.constants.ChatConstant;
import com.letv.chat.handler.ChatClientHandler;
import com.letv.chat.handler.ChatConnectServerHandler;
import com.letv.chat.protocol.Header;
import com.letv.chat.protocol.JoinChatAckModel;
import com.letv.chat.protocol.JoinChatModel;
import com.letv.chat.protocol.RoomMsgAckModel;

import io.a.a.b_2;
import io.a.c.ar;
import io.a.c.e_2;
import io.a.c.h.a.d_2;
import io.a.c.n;
import io.a.c.q;
import io.a.c.s;
import io.a.c.w;
import io.a.d.a.k_2;

public class ChatClient {

	private static final String FRAME_DECODER = "frameDecoder";
	private static final String BYTES_ENCODER = "bytesEncoder";
	private static final String BYTES_DECODER = "bytesDecoder";
	private static final String CLIENT_HANDLER = "handler";
	/**
	 * 1024 * 1024 = 1,048,576 bytes, passed as the first argument of the frame decoder below.
	 */
	private static final int maxFrameLength = 1024 * 1024;
	private static final String READ_TIMEOUT = "readtimeout";

	public static b_2 initBootstrap
	(b_2 sBootstrap, ar eventLoopGroup) {
		// Any exception here is only logged, and the bootstrap is returned anyway, possibly only
		// partly configured.
		try {

			sBootstrap.a(s.m, true);
			sBootstrap.a(s.y, true);
			sBootstrap.a(eventLoopGroup)
			.a(d_2.class);
			            
			
			sBootstrap.a(new q<e_2>() {

				// 加入Handler到 pipeline 管道
				@Override
				protected void initChannel(e_2 c) throws Exception {

					w pipeline = c.c();
					// ChatClientHandler.channelRead casts every message to byte[], so the handlers
					// added before CLIENT_HANDLER must hand it byte arrays.
					pipeline.b(FRAME_DECODER, new k_2(
							maxFrameLength, 4, 4, 16, 0));
					pipeline.b(BYTES_DECODER,
							new io.a.d.a.b.a_2());
					pipeline.b(BYTES_ENCODER,
							new io.a.d.a.b.b_2());
					pipeline.b(READ_TIMEOUT, new io.a.d.e.e_2(
							60));
					pipeline.b(CLIENT_HANDLER, new ChatClientHandler());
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
	public static void sendJoinChatReq(e_2 clientChannel, int cType,String cVersion,int roomId,int groupMode) {
		// If the channel is missing or inactive, the join request is dropped silently and no
		// callback fires.
		if(clientChannel==null||!clientChannel.I()){
			return;
		}
		ChatConstant.sLogger.d("sendJoinChatReq:roomId:"+roomId);
		JoinChatModel reqBody=new JoinChatModel();
		reqBody.setcType(cType);
		reqBody.setcVersion(cVersion);
		reqBody.setRoomId(roomId);
		reqBody.setGroupMode(groupMode);
		Header header=new Header();
		// Command 261 is the join request; its answer arrives as 262 in ChatClientHandler.
		header.setCmd((short) 261);
		byte[] req = ProtocolHandler.getProtocolBytes(header,reqBody);
		clientChannel.b(req);
	}

	/**
	 * 内部回调上层加入聊天是否成功
	 *
	 */
	public static void handleJoinAck(n ctx, byte[] readBytes) {
		ChatConstant.sLogger.i("handleJoinAck");
		byte[] body = ProtocolHandler.getBody(readBytes);
		// The body is decoded with the platform default charset.
		JoinChatAckModel ackModel = JSON.parseObject(new String(body),JoinChatAckModel.class);
		if(ackModel.getCode()==ChatConstant.JOIN_CHAT_SUCCESS){
			//开始发心跳包
			ChatConnectServerHandler.getInstance().startHeartThread(ctx,50000l);
		}
		// The caller is told the result whether or not the join code was a success.
		ChatConnectServerHandler.getInstance().joinChatCallBack(ackModel);
	}
	
	/**
	 * 回调上层收到的信息,收到消息就回调
	 *
	 */
	public static void handleMsg(e_2 channel, byte[] readBytes) {
		// The message goes to the callback before the channel check, so it is delivered even when
		// no ACK can be sent.
		byte[] body = ProtocolHandler.getBody(readBytes);
		String msg=new String(body);
		if(ChatConnectServerHandler.getInstance().getChatIOCallback()!=null){
			ChatConstant.sLogger.i("handleMsg,onRecevieChatMsg callback");
			ChatConnectServerHandler.getInstance().getChatIOCallback().onRecevieChatMsg(msg);
		}else{
			ChatConstant.sLogger.i("handleMsg,onRecevieChatMsg not callback,for callback is null");
		}
		if(channel==null||!channel.I()){
			return;
		}
		// 回复消息ACK
		int from=ProtocolHandler.getHeaderObj(readBytes).getTo();
		int roomId=ChatConnectServerHandler.getInstance().getChatRoomId();
		RoomMsgAckModel ackBody=new RoomMsgAckModel();
		ackBody.setRoomId(roomId);
		Header header=new Header();
		header.setFrom(from);
		// Command 1026 acknowledges a 1025 room message.
		header.setCmd((short) 1026);
		byte[] req = ProtocolHandler.getProtocolBytes(header, ackBody);
		channel.b(req);
	}
	
	

	public static void sendHeartBeat(e_2 mClientChannel){
		// Heartbeat is command 1 with no body; built before the channel check.
		Header header=new Header((short) 1,0,0);
		byte[] req = ProtocolHandler.getProtocolBytes(header, null);
		if(mClientChannel==null||!mClientChannel.I()){
			return;
		}
		mClientChannel.b(req);
		ChatConstant.sLogger.d("sendHeartBeat");
	}
	
}
