package com.letv.chat.handler;

import com.alibaba.fastjson.JSON;
import com.letv.chat.client.ChatClient;
import com.letv.chat.client.ProtocolHandler;
import com.letv.chat.constants.ChatConstant;
import com.letv.chat.protocol.Header;

import io.a.c.n;
import io.a.c.p;
import io.a.e.k;

public class ChatClientHandler extends p {

	@Override
	public void channelActive(n ctx) throws Exception {
		ChatConstant.sLogger.i("channelActive");
		// 设置心跳包
		ChatConnectServerHandler.getInstance().startHeartThread(ctx, 50000l);
	}

	@Override
	public void channelReadComplete(n ctx) throws Exception {
		ChatConstant.sLogger.d("channelReadComplete");
		super.channelReadComplete(ctx);
		ctx.p();
	}
	

	@Override
	public void exceptionCaught(n ctx, Throwable cause) {
		ChatConstant.sLogger.e("exceptionCaught:"+cause.toString());
		cause.printStackTrace();
		ctx.m();
	}

	@Override
	public void channelInactive(n ctx) throws Exception {
		ChatConstant.sLogger.e("channelInactive");
		ctx.i();
		ctx.m();
		
	}

	@Override
	public void channelRead(n ctx, Object msg) {
		ChatConstant.sLogger.d("channelRead");
		if (msg == null) {
			return;
		}
		// Any message that is not a byte[] throws ClassCastException here.
		byte[] bytes = (byte[]) msg;
		Header header = ProtocolHandler.getHeaderObj(bytes);
		// The header is logged before its null check.
		String headString = JSON.toJSONString(header);
		ChatConstant.sLogger.d("channelRead,headString:" + headString);
		ChatConstant.sLogger.d("channelRead,message length:" + bytes.length);
		if (header == null) {
			return;
		}
		ChatConstant.sLogger.d("channelRead get cmd:" + header.getCmd());
		// 262 is the join ACK, 1025 a room message that gets a 1026 ACK, 1027 is only logged, and
		// other commands are ignored.
		switch (header.getCmd()) {
		//加入房间回包
		case 262:
			ChatConstant.sLogger.d("join ack");
			ChatClient.handleJoinAck(ctx, bytes);
			break;
		case 1025:
			// 设置房间接收到信息
			ChatConstant.sLogger.d("get room_msg");
			ChatClient.handleMsg(ctx.a(), bytes);
			break;
		case 1027:
			// 房间广播信息
			ChatConstant.sLogger.d("room_broadcast");
			break;
		default:
			break;
		
		}
		// Reached only for non-null messages with a parsed header; the early returns skip it.
		k.b(msg);
	}

}
