// Stands in for the OpenIM server that the IM SDK stand-in (com.alibaba.mobileim) reaches at
// <ala.server>/im/: the users' nicks and avatars, the tribes (societies and discussion groups)
// that the app's backend makes and changes here (BackendServer calls society, group and user),
// and the P2P and tribe messages, kept per account until that account's SDK syncs them. Requests
// and answers are JSON; a message travels as the SDK's own serialized form, which is not read here.
package com.beldatia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.backend.BackendState.Group;
import com.beldatia.backend.BackendState.Member;
import com.beldatia.backend.BackendState.Society;
import com.beldatia.backend.BackendState.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ImServer {

	static final class Tribe {
		String name = "", notice = "", host = "";
		/** IM user id -> tribe nick */
		final LinkedHashMap<String, String> members = new LinkedHashMap<>();
	}

	/** IM user id -> {nick, avatar} */
	private static final Map<String, JSONObject> profiles = new HashMap<>();
	private static final Map<Long, Tribe> tribes = new LinkedHashMap<>();
	/** IM user id -> every message of that account, oldest first: {from, peer, tid, data} */
	private static final Map<String, List<JSONObject>> inboxes = new HashMap<>();

	private ImServer() {
	}

	// ---------------------------------------------------------------- what the app's backend tells

	/** Registration and profile updates: the user's nick and avatar. */
	static synchronized void user(User u) {
		profiles.put(u.openimId, BackendServer.o("nick", u.nick, "avatar", u.iconUrl));
	}

	/** A society's tribe as the society now is ("004_" name, notice, host, members); gone once dissolved. */
	static void society(Society so, BackendState s) {
		tribe(so.openimGroupId, so.status == 1 ? so.name : null, so.billboard, so.master, so.members, s);
	}

	/** A discussion group's tribe as the group now is ("001_" name, notice, host, members). */
	static void group(Group g, BackendState s) {
		tribe(g.openimGroupId, g.name, g.billboard, g.master, g.members, s);
	}

	private static synchronized void tribe(long tid, String name, String notice, long master,
			Map<Long, Member> members, BackendState s) {
		if (name == null || members.isEmpty()) {
			tribes.remove(tid);
			return;
		}
		Tribe t = tribes.computeIfAbsent(tid, k -> new Tribe());
		t.name = name;
		t.notice = notice;
		t.host = s.users.get(master).openimId;
		Map<String, String> now = new LinkedHashMap<>();
		for (Member m : members.values()) {
			String id = s.users.get(m.userId).openimId;
			String kept = t.members.get(id);
			now.put(id, m.nick.isEmpty() && kept != null ? kept : m.nick);
		}
		t.members.clear();
		t.members.putAll(now);
	}

	// ---------------------------------------------------------------- what the SDK asks

	static void exchange(HttpExchange ex) throws IOException {
		JSONObject out;
		try {
			JSONObject in = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			out = call(ex.getRequestURI().getPath().substring("/im/".length()), in == null ? new JSONObject() : in);
		} catch (RuntimeException e) {
			out = BackendServer.o("error", String.valueOf(e));
		}
		BackendServer.respond(ex, out.containsKey("error") ? 400 : 200, "application/json; charset=utf-8",
				out.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static synchronized JSONObject call(String op, JSONObject in) {
		String userId = in.getString("userId");
		Tribe t = tribes.get(in.getLongValue("tid"));
		switch (op) {
			case "profile":
				JSONObject p = profiles.get(userId);
				return p == null ? new JSONObject() : p;
			case "tribe":
				return t == null ? new JSONObject() : view(in.getLongValue("tid"), t);
			case "tribes": {
				List<JSONObject> list = new ArrayList<>();
				for (Map.Entry<Long, Tribe> e : tribes.entrySet()) {
					if (e.getValue().members.containsKey(userId)) list.add(view(e.getKey(), e.getValue()));
				}
				return BackendServer.o("tribes", list);
			}
			case "modifyTribe":
				if (t == null || !t.members.containsKey(userId)) throw new IllegalArgumentException("not a member");
				if (!in.getString("name").isEmpty()) t.name = in.getString("name");
				if (!in.getString("notice").isEmpty()) t.notice = in.getString("notice");
				return new JSONObject();
			case "tribeNick":
				if (t == null || !t.members.containsKey(userId)) throw new IllegalArgumentException("not a member");
				t.members.put(userId, in.getString("nick"));
				return new JSONObject();
			case "send": {
				JSONObject m = BackendServer.o("from", userId, "peer", in.getString("to"), "tid", in.getLongValue("tid"),
						"data", in.getString("data"));
				if (in.getLongValue("tid") != 0) {
					if (t == null) throw new IllegalArgumentException("no such tribe");
					for (String member : t.members.keySet()) inbox(member).add(m);
					if (!t.members.containsKey(userId)) inbox(userId).add(m);
				} else {
					inbox(userId).add(m);
					JSONObject theirs = new JSONObject(m);
					theirs.put("peer", userId);
					inbox(in.getString("to")).add(theirs);
				}
				return new JSONObject();
			}
			case "sync": {
				List<JSONObject> all = inbox(userId);
				int after = Math.min(all.size(), in.getIntValue("after"));
				return BackendServer.o("messages", new ArrayList<>(all.subList(after, all.size())));
			}
			default:
				throw new IllegalArgumentException("unknown call " + op);
		}
	}

	private static List<JSONObject> inbox(String userId) {
		return inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	private static JSONObject view(long tid, Tribe t) {
		List<JSONObject> members = new ArrayList<>();
		for (Map.Entry<String, String> m : t.members.entrySet()) {
			JSONObject p = profiles.get(m.getKey());
			members.add(BackendServer.o("userId", m.getKey(), "tribeNick", m.getValue(),
					"nick", p == null ? "" : p.getString("nick"), "avatar", p == null ? "" : p.getString("avatar")));
		}
		return BackendServer.o("tid", tid, "name", t.name, "notice", t.notice, "host", t.host, "members", members);
	}
}
