// Stands in for the push service's server side (cloud push): BackendServer hands it, on the event
// that causes them, the pass-through messages the app's AlaPushReceiver parses ({msgType, content}),
// addressed to a user's account (the OpenIM id the app binds with CloudPushService.bindAccount), each
// followed by a notification with the same title and a summary of who did what, except impressions
// (300), which the app notifies itself. Each waits until the push stand-in in the app, bound to that
// account, fetches it from <base>/push/poll?account=ID: a JSON array, oldest first, of messages
// {msgId, appId, title, content} and notifications {msgId, appId, title, summary, extraMap {msgType}}.
package com.beldatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.backend.BackendState.Dynamic;
import com.beldatia.backend.BackendState.Essence;
import com.beldatia.backend.BackendState.Group;
import com.beldatia.backend.BackendState.Interactor;
import com.beldatia.backend.BackendState.Item;
import com.beldatia.backend.BackendState.Society;
import com.beldatia.backend.BackendState.Tag;
import com.beldatia.backend.BackendState.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.beldatia.backend.BackendServer.o;

final class PushServer {

	/** account -> messages not fetched yet */
	private static final Map<String, List<JSONObject>> waiting = new HashMap<>();
	/** Ids of one width: the app orders its kept messages by id as text. */
	private static long nextId = 1000000000L;

	private PushServer() {
	}

	/** GET /push/poll?account=ID: hands over (and forgets) the messages waiting for the account. */
	static void exchange(HttpExchange ex) throws IOException {
		String account = BackendServer.formValue(String.valueOf(ex.getRequestURI().getRawQuery()), "account");
		JSONArray out = new JSONArray();
		synchronized (waiting) {
			List<JSONObject> list = ex.getRequestURI().getPath().equals("/push/poll") ? waiting.remove(account) : null;
			if (list != null) out.addAll(list);
		}
		BackendServer.respond(ex, 200, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Queues the message of this type for the user's account, and a notification with the summary unless
	 * it is null; none goes to the one who caused it.
	 */
	static void send(User to, User from, int msgType, String title, String summary, JSONObject content) {
		if (to == null || to.openimId == null || (from != null && to.id == from.id)) return;
		String body = o("msgType", msgType, "content", content.toJSONString()).toJSONString();
		synchronized (waiting) {
			List<JSONObject> list = waiting.computeIfAbsent(to.openimId, k -> new ArrayList<>());
			list.add(o("msgId", String.valueOf(++nextId), "appId", "ala", "title", title, "content", body));
			if (summary != null) list.add(o("msgId", String.valueOf(++nextId), "appId", "ala", "title", title,
					"summary", summary, "extraMap", o("msgType", String.valueOf(msgType))));
		}
	}

	static final String[] FRIEND_TITLES = {"好友请求", "同意了你的好友请求", "拒绝了你的好友请求", "删除了好友", "加入了黑名单", "移出了黑名单"};
	static final String[] FRIEND_DEEDS = {"请求加你为好友", "同意了你的好友请求", "拒绝了你的好友请求", "删除了你", "把你加入了黑名单", "把你移出了黑名单"};
	static final String[] DYNAMIC_DEEDS = {"", "评论了你的动态", "回复了你的评论", "赞了你的动态", "", "", "在动态中提到了你"};

	/** 100-105: a friend request, its acceptance or rejection, a deletion, a blacklisting or its end, from `from`. */
	static void friend(User to, User from, int msgType, long now) {
		send(to, from, msgType, FRIEND_TITLES[msgType - 100], from.nick + FRIEND_DEEDS[msgType - 100],
				o("senderId", String.valueOf(from.id), "senderName", from.nick,
				"senderOpenimId", from.openimId, "senderIconUrl", from.iconUrl, "senderSignature", from.signature,
				"pushTime", now));
	}

	/** 200: `from` commented (1), replied (2), praised (3) or mentioned `to` (6) on the dynamic. */
	static void dynamic(User to, User from, Dynamic d, int commentType, long recommendId, String comment, long now) {
		send(to, from, 200, "动态消息", from.nick + DYNAMIC_DEEDS[commentType],
				o("dynamicId", String.valueOf(d.id), "recommendId",
				recommendId == 0 ? "" : String.valueOf(recommendId), "dynamicContent", d.content, "dynamicIconUrl",
				d.imageUrl, "commentType", String.valueOf(commentType), "comment", comment, "userId",
				String.valueOf(from.id), "targetUserId", String.valueOf(to.id), "pushTime", now));
	}

	/** 200 type 6 to each user the new dynamic mentions. */
	static void mentioned(BackendState s, User from, Dynamic d, long now) {
		for (String id : d.atUser.split(",")) {
			if (!id.trim().isEmpty()) dynamic(s.userByAnyId(id.trim()), from, d, 6, 0, "", now);
		}
	}

	/** 260: the essence message's author hears of a praise (type 1) or comment (type 2) on it. */
	static void essence(BackendState s, Essence e, Interactor in, int type, long now) {
		send(s.userByOpenim(e.messageUoid), s.userByOpenim(in.oid), 260, "精华互动",
				in.nick + (type == 1 ? "赞了你的精华消息" : "评论了你的精华消息"), o("openimGroupId", e.openimGroupId,
				"messageId", e.messageId, "message", e.message, "messageType", e.messageType, "messageTime",
				e.messageTime, "messageUoid", e.messageUoid, "messageUnick", e.messageUnick, "messageUicon",
				e.messageUicon, "interactorOid", in.oid, "interactorNick", in.nick, "interactorIcon", in.icon,
				"interactTime", now, "praiseCount", e.praises.size(), "recommentCount", e.comments.size(), "type", type));
	}

	/** 261: the society's owner hears of the application. */
	static void joinApply(BackendState s, Society so, User applicant, String verifyMsg, long now) {
		send(s.users.get(so.master), applicant, 261, "入群申请", applicant.nick + "申请加入" + so.name.substring(4),
				o("openimGroupId", so.openimGroupId, "userId",
				applicant.id, "nick", applicant.nick, "icon", applicant.iconUrl, "groupName", so.name, "verifyMsg",
				verifyMsg, "applyTime", now));
	}

	/** 263: the applicant hears the owner's answer (type 1 agreed, 0 refused). */
	static void joinAnswer(BackendState s, Society so, User applicant, boolean agreed, long now) {
		User owner = s.users.get(so.master);
		send(applicant, owner, 263, agreed ? "入群申请已通过" : "入群申请被拒绝",
				owner.nick + (agreed ? "同意你加入" : "拒绝你加入") + so.name.substring(4), o("openimGroupId", so.openimGroupId,
				"userId", owner.id, "nick", owner.nick, "icon", owner.iconUrl, "societyName", so.name,
				"societyIconUrl", so.iconUrl, "type", agreed ? 1 : 0, "responseTime", now));
	}

	/** 300: `operator` added (optType 1), praised (2) or commented (3) a tag or item on `owner`. */
	static void impress(User owner, User operator, int optType, int entryType, long entryId, String entryContent,
			String entryIcon, long now) {
		send(owner, operator, 300, "印象", null, o("optType", String.valueOf(optType), "entryType", String.valueOf(entryType),
				"entryId", String.valueOf(entryId), "entryContent", entryContent, "entryIcon", entryIcon, "ownerId",
				String.valueOf(owner.id), "ownerNick", owner.nick, "ownerIcon", owner.iconUrl, "operatorId",
				String.valueOf(operator.id), "operatorNick", operator.nick, "operatorIcon", operator.iconUrl,
				"pushTime", now));
	}

	/** A tag added on its owner (an item added with a new tag is told as the item). */
	static void tagAdded(BackendState s, User operator, Tag t, long now) {
		impress(s.users.get(t.owner), operator, 1, 1, t.id, t.name, "", now);
	}

	static void itemTouched(BackendState s, User operator, Item it, int optType, long now) {
		impress(s.users.get(it.owner), operator, optType, 2, it.id, it.intro, it.icon, now);
	}

	/** 1005: an invitee of the scene hears that the dinner starts. */
	static void dinnerStart(Group g, User host, User invitee, long now) {
		send(invitee, host, 1005, "聚餐开始", host.nick + "的聚餐" + g.name + "开始了",
				o("groupId", g.groupId, "openimGroupId", g.openimGroupId, "name", g.name,
				"eventTime", g.eventTime, "placeName", g.placeName, "billboard", g.billboard, "pushTime", now));
	}
}
