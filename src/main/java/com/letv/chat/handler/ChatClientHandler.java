/*
 * Inbound end of the client pipeline: it receives whole frames as byte arrays, reads each header
 * and routes by command. Command 262 goes to ChatClient.handleJoinAck and 1025 to
 * ChatClient.handleMsg, while 1027 is only logged and other commands are ignored. It starts the
 * heartbeat when the connection becomes active and closes the channel on any error or when the
 * connection goes inactive.
 */
package com.letv.chat.handler;

import com.alibaba.fastjson.JSON;
import com.letv.chat.client.ChatClient;
import com.letv.chat.client.ProtocolHandler;
import com.letv.chat.constants.ChatConstant;
import com.letv.chat.protocol.Header;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

public class ChatClientHandler extends ChannelInboundHandlerAdapter {

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// Heartbeats start at connect time, before any join ack: the first goes out immediately,
		// then one every 50 seconds.
		ChatConstant.sLogger.i("channelActive");
		// 设置心跳包
		ChatConnectServerHandler.getInstance().startHeartThread(ctx, 50000l);
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		ChatConstant.sLogger.d("channelReadComplete");
		super.channelReadComplete(ctx);
		ctx.flush();
	}
	

	/**
	 * Every exception, including the 60-second read timeout, ends the connection. doConnection
	 * then returns from its closeFuture wait, and the reconnect schedule takes over.
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		ChatConstant.sLogger.e("exceptionCaught:"+cause.toString());
		cause.printStackTrace();
		ctx.close();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		ChatConstant.sLogger.e("channelInactive");
		ctx.disconnect();
		ctx.close();
		
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		ChatConstant.sLogger.d("channelRead");
		if (msg == null) {
			return;
		}
		// The cast holds because ByteArrayDecoder sits before this handler in the pipeline.
		byte[] bytes = (byte[]) msg;
		Header header = ProtocolHandler.getHeaderObj(bytes);
		String headString = JSON.toJSONString(header);
		ChatConstant.sLogger.d("channelRead,headString:" + headString);
		ChatConstant.sLogger.d("channelRead,message length:" + bytes.length);
		// A frame whose header cannot be read is dropped after logging.
		if (header == null) {
			return;
		}
		ChatConstant.sLogger.d("channelRead get cmd:" + header.getCmd());
		switch (header.getCmd()) {
		//加入房间回包
		case 262:
			ChatConstant.sLogger.d("join ack");
			ChatClient.handleJoinAck(ctx, bytes);
			break;
		case 1025:
			// 设置房间接收到信息
			ChatConstant.sLogger.d("get room_msg");
			ChatClient.handleMsg(ctx.channel(), bytes);
			break;
		case 1027:
			// 房间广播信息
			ChatConstant.sLogger.d("room_broadcast");
			break;
		default:
			break;
		
		}
		ReferenceCountUtil.release(msg);
	}

}
