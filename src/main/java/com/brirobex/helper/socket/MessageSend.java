/*
 * Builds outgoing socket commands and sends them as JSON. Each public static method creates a
 * fresh entity from the socket_out package and sets its cmd from SocketCmd along with that
 * command's fields. It then serializes the entity with a new Gson instance and passes the string
 * to the MessageHelper singleton's sendMessage. No state is kept between calls, so the methods can
 * be called in any order. Broadcast-style commands address everyone through the fixed recipient id
 * "all" and the display name "所有人".
 */
package com.brirobex.helper.socket;

import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.entity.socket_out.SocketBallotEntity;
import com.brirobex.helper.entity.socket_out.SocketBaseEntity;
import com.brirobex.helper.entity.socket_out.SocketEnterChannel;
import com.brirobex.helper.entity.socket_out.SocketLogin;
import com.brirobex.helper.entity.socket_out.SocketLove;
import com.brirobex.helper.entity.socket_out.SocketSayControl;
import com.brirobex.helper.entity.socket_out.SocketSentComment;
import com.brirobex.helper.entity.socket_out.SocketSwitchPage;
import com.google.gson.Gson;

/**
 * socket消息发送类
 */
public class MessageSend {

	/**
	 * Login command carrying user hash, token, client name and room id; Gson leaves out null
	 * fields by default, so fields never set here are not written to the JSON.
	 */
	public static void loginSocket(String userHash, String token,
			String client_name, String room_id) {
		SocketLogin _channel = new SocketLogin();
		_channel.setCmd(SocketCmd.CMD_LOGIN);
		_channel.setUserhash(userHash);
		_channel.setToken(token);
		_channel.setClient_name(client_name);
		_channel.setRoom_id(room_id);
		// Serializing a fresh Gson per call keeps the method free of shared state.
		String msg = new Gson().toJson(_channel);
		// Delivery is left entirely to the MessageHelper singleton; nothing here waits for or
		// inspects the outcome.
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Same fields as loginSocket; only the command differs, CMD_LOGIN_OUT instead of CMD_LOGIN.
	 */
	public static void logoutSocket(String userHash, String token,
			String client_name, String room_id) {
		SocketLogin _channel = new SocketLogin();
		_channel.setCmd(SocketCmd.CMD_LOGIN_OUT);
		_channel.setUserhash(userHash);
		_channel.setToken(token);
		_channel.setClient_name(client_name);
		_channel.setRoom_id(room_id);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Same as loginSocket except that console is also set to "android", so the JSON carries the
	 * extra console field.
	 */
	public static void livingLoginSocket(String userHash, String token,
			String client_name, String room_id) {
		SocketLogin _channel = new SocketLogin();
		_channel.setConsole("android");
		_channel.setCmd(SocketCmd.CMD_LOGIN);
		_channel.setUserhash(userHash);
		_channel.setToken(token);
		_channel.setClient_name(client_name);
		_channel.setRoom_id(room_id);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Joins a channel, identified by its name plus the user hash.
	 */
	public static void enterChannel(String channel, String userHash) {
		SocketEnterChannel _channel = new SocketEnterChannel();
		_channel.setUserhash(userHash);
		_channel.setCmd(SocketCmd.CMD_ENTER_CHANNEL);
		_channel.setChannel(channel);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Mirror of enterChannel; only the command, CMD_EXIT_CHANNEL, differs.
	 */
	public static void exitChannel(String channel, String userHash) {
		SocketEnterChannel _channel = new SocketEnterChannel();
		_channel.setUserhash(userHash);
		_channel.setCmd(SocketCmd.CMD_EXIT_CHANNEL);
		_channel.setChannel(channel);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Sends a love command for the channel with the given count, passed through unchanged.
	 */
	public static void sendLove(String channel, int num) {
		SocketLove _channel = new SocketLove();
		_channel.setCmd(SocketCmd.CMD_LOVE_CHANNEL);
		_channel.setChannel(channel);
		_channel.setNum(num);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Comment goes to everyone: the recipient id and name are fixed to "all" and "所有人", and the
	 * text is carried in the data field.
	 */
	public static void sendComment(String channel, String data,
			String to_client_name, String userhash, String headicon) {
		SocketSentComment _channel = new SocketSentComment();
		_channel.setCmd(SocketCmd.CMD_SEND_COMMENT);
		_channel.setChannel(channel);
		_channel.setData(data);
		_channel.setTo_client_id("all");
		_channel.setUserhash(userhash);
		_channel.setHead_photo(headicon);
		_channel.setTo_client_name("所有人");
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Chooses between the two talk-permission commands; for example, false sends CMD_NO_SAY. No
	 * other field is set.
	 */
	public static void sendSayControl(boolean canSay) {
		SocketSayControl _say = new SocketSayControl();
		if (canSay) {
			_say.setCmd(SocketCmd.CMD_CAN_SAY);
		} else {
			_say.setCmd(SocketCmd.CMD_NO_SAY);
		}
		String msg = new Gson().toJson(_say);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Generic path for an entity built by the caller; Gson.toJson(Object) uses the runtime class,
	 * so subclass fields are serialized too.
	 */
	public static void sendOutEntity(SocketBaseEntity entity) {
		String msg = new Gson().toJson(entity);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Page switch broadcast to everyone with the picture, its type and the current page number.
	 */
	public static void sendSwitchPage(String picture, String type,
			int currentPage) {
		SocketSwitchPage _channel = new SocketSwitchPage();
		_channel.setCmd(SocketCmd.CMD_SEND_COMMENT);
		_channel.setTo_client_id("all");
		_channel.setTo_client_name("所有人");
		_channel.setPicture(picture);
		_channel.setType(type);
		_channel.setCurrent_page(currentPage);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * Like sendSwitchPage, but it carries a PPT id instead of a page number.
	 */
	public static void sendSwitchPPT(String picture, String type, String id) {
		SocketSwitchPage _channel = new SocketSwitchPage();
		_channel.setCmd(SocketCmd.CMD_SEND_COMMENT);
		_channel.setTo_client_id("all");
		_channel.setTo_client_name("所有人");
		_channel.setPicture(picture);
		_channel.setType(type);
		_channel.setPpt_id(id);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * 发送聊天消息
	 * 
	 * @param to_client_id
	 * @param to_client_name
	 * @param type
	 * @param content
	 */
	public static void sendReview(String userhash, String head_photo,
			String to_client_id, String to_client_name, String type,
			String content, String user_name, String user_time,
			String user_client_id, String hash_key) {
		// Unlike sendComment, the recipient id comes from the caller, and the text goes in content
		// with sender name, time, client id, console_pass "2" and hash_key.
		SocketSentComment _channel = new SocketSentComment();
		_channel.setCmd(SocketCmd.CMD_SEND_COMMENT);
		_channel.setContent(content);
		_channel.setTo_client_id(to_client_id);
		_channel.setUserhash(userhash);
		_channel.setHead_photo(head_photo);
		_channel.setTo_client_name("All");
		_channel.setUser_name(user_name);
		_channel.setUser_time(user_time);
		_channel.setUser_client_id(user_client_id);
		_channel.setConsole_pass("2");
		_channel.setHash_key(hash_key);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * 开启投票
	 */
	public static void sendOpenBallot(String vote_question_data) {
		// The vote question data string is sent as given, with no parsing or checking.
		SocketBallotEntity _channel = new SocketBallotEntity();
		_channel.setCmd(SocketCmd.CMD_OPEN_BALLOT);
		_channel.setTo_client_id("all");
		_channel.setTo_client_name("所有人");
		_channel.setVote_question_data(vote_question_data);
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * 关闭投票
	 */
	public static void sendCloseBallot() {
		// Closing needs only the command and the broadcast recipient, so no question data is set.
		SocketBallotEntity _channel = new SocketBallotEntity();
		_channel.setCmd(SocketCmd.CMD_CLOSE_BALLOT);
		_channel.setTo_client_id("all");
		_channel.setTo_client_name("所有人");
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

	/**
	 * 特殊命令，切换评论类型
	 * 
	 * @param type
	 */
	public static void sendSwitchCommentSocket(String type) {
		// The ballot entity is reused here only for its cmd and recipient fields; the caller's
		// type string becomes the command itself.
		SocketBallotEntity _channel = new SocketBallotEntity();
		_channel.setCmd(type);
		_channel.setTo_client_id("all");
		_channel.setTo_client_name("所有人");
		String msg = new Gson().toJson(_channel);
		MessageHelper.getInstance().sendMessage(msg);
	}

}
