// Stands in for the app's backend (the server behind ConstantApi.getApi()): the in-memory records
// that BackendServer's requests build and read. Nothing here is persisted.
package com.beldatia.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BackendState {

	private long nextId = 10000;

	long newId() {
		return ++nextId;
	}

	/** mobile -> last SMS code issued for it */
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<Long, User> users = new LinkedHashMap<>();
	/** "owner:target:viewType:authType" -> 0 (denied) / 1 (allowed); absent = allowed */
	final Map<String, Integer> roles = new HashMap<>();
	final Map<Long, Society> societies = new LinkedHashMap<>();
	final Map<Long, Group> groups = new LinkedHashMap<>();
	final Map<Long, Dynamic> dynamics = new LinkedHashMap<>();
	final Map<Long, Tag> tags = new LinkedHashMap<>();
	final Map<Long, Item> items = new LinkedHashMap<>();
	final Map<String, Upload> uploads = new HashMap<>();
	final List<JSONObject> feedback = new ArrayList<>();
	final List<JSONObject> reports = new ArrayList<>();
	final List<JSONObject> invites = new ArrayList<>();
	/** mobile -> id of the record kept for a phone contact not yet registered (tags given wait there) */
	final Map<String, Long> unregistered = new HashMap<>();
	final List<JSONObject> crashReports = new ArrayList<>();
	/** the version that getNewestVersion offers; null = the client is current */
	JSONObject newestVersion;

	static final class User {
		long id;
		String userNo, mobile, password, token, openimId, openimValue;
		String nick = "", iconUrl = "", birthday = "", constellation = "", country = "", province = "",
				city = "", school = "", trade = "", vocation = "", signature = "", hobbies = "";
		int gender, tradeExperience, placeHide, needAgreeToAddFriend = 1, publicDynamic = 1;
		long created;
		/** this user's view of others: friend, blacklisted, removed */
		final Map<Long, Rel> rels = new LinkedHashMap<>();
		/** pending friend requests sent to this user: sender -> time */
		final Map<Long, Long> requests = new LinkedHashMap<>();
	}

	static final class Rel {
		/** 0 none, 1 friend, 2 blacklisted by the owner */
		int type;
		String remark = "";
		long time;
	}

	static final class Member {
		long userId;
		String nick = "";
		long joined;
	}

	static final class Society {
		long id, groupId, openimGroupId, master, billboardDate, created;
		int type, needVerify, positionStrong, status = 1, channelNum;
		String name = "", iconUrl = "", address = "", city = "", cityCode = "", province = "", district = "",
				signature = "", billboard = "", channelPy = "";
		double lat, lng;
		final List<String> tagIds = new ArrayList<>();
		final LinkedHashMap<Long, Member> members = new LinkedHashMap<>();
		/** applicant -> verify message */
		final LinkedHashMap<Long, String> applies = new LinkedHashMap<>();
		/** user -> last time their membership changed, for list syncing */
		final Map<Long, Long> changed = new HashMap<>();
		/** {time, userId} of every interaction, for hot and active counts */
		final List<long[]> activity = new ArrayList<>();
		/** user -> day (yyyymmdd) of their last first-of-day greeting */
		final Map<Long, String> firstSay = new HashMap<>();
		final LinkedHashMap<String, Essence> essences = new LinkedHashMap<>();
		/** {time, type} of every name (1) or tag (2) change, for the two-a-month limit */
		final List<long[]> nameTagChanges = new ArrayList<>();
	}

	static final class Group {
		long groupId, openimGroupId, master, created;
		String name = "", iconUrl = "", billboard = "", description = "";
		boolean scene;
		String sceneType = "", total = "", payMode = "", eventTime = "", placeName = "", position = "", autoDelete = "";
		final LinkedHashMap<Long, Member> members = new LinkedHashMap<>();
		final Map<Long, Long> changed = new HashMap<>();
		final Set<Long> noDisturb = new HashSet<>();
	}

	static final class Reply {
		long id, userId, who, time;
		int type;
		String text = "";
	}

	static final class Dynamic {
		long id, userId, created;
		String content = "", imageUrl = "", dynamicKey = "", viewRight = "", atUser = "", address = "";
		int anonymousType;
		double lat, lng;
		final Set<Long> hiddenFrom = new HashSet<>();
		final LinkedHashSet<Long> praises = new LinkedHashSet<>();
		final List<Reply> replies = new ArrayList<>();
	}

	static final class Tag {
		long id, owner, creator, created;
		String name = "";
		final List<Long> itemIds = new ArrayList<>();
	}

	static final class Item {
		long id, tagId, owner, creator, created;
		String intro = "", icon = "";
		final LinkedHashSet<Long> praises = new LinkedHashSet<>();
		final List<Reply> comments = new ArrayList<>();
	}

	static final class Interactor {
		long id, time;
		String oid = "", nick = "", icon = "", text = "";
	}

	static final class Essence {
		long id, openimGroupId, messageTime, created;
		int messageType;
		String messageId = "", message = "", messageUoid = "", messageUnick = "", messageUicon = "";
		final LinkedHashMap<String, Interactor> praises = new LinkedHashMap<>();
		final List<Interactor> comments = new ArrayList<>();
	}

	static final class Upload {
		String contentType;
		byte[] bytes;
	}

	// ---- lookups ----

	User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile.equals(u.mobile)) return u;
		}
		return null;
	}

	User userByNo(String no) {
		for (User u : users.values()) {
			if (no.equalsIgnoreCase(u.userNo)) return u;
		}
		return null;
	}

	User userByOpenim(String oid) {
		for (User u : users.values()) {
			if (oid.equals(u.openimId)) return u;
		}
		return null;
	}

	/** A user named by numeric user id or by OpenIM id. */
	User userByAnyId(String id) {
		User u = userByOpenim(id);
		if (u == null) {
			try {
				u = users.get(Long.parseLong(id));
			} catch (NumberFormatException e) {
				u = null;
			}
		}
		return u;
	}

	Rel rel(User owner, long other) {
		Rel r = owner.rels.get(other);
		return r == null ? new Rel() : r;
	}

	Rel relFor(User owner, long other) {
		Rel r = owner.rels.get(other);
		if (r == null) {
			r = new Rel();
			owner.rels.put(other, r);
		}
		return r;
	}

	boolean friends(long a, long b) {
		User ua = users.get(a);
		User ub = users.get(b);
		return ua != null && ub != null && rel(ua, b).type == 1 && rel(ub, a).type == 1;
	}

	boolean blacklisted(long owner, long other) {
		User u = users.get(owner);
		return u != null && rel(u, other).type == 2;
	}

	int role(long owner, long target, String viewType, String authType) {
		Integer v = roles.get(owner + ":" + target + ":" + viewType + ":" + authType);
		return v == null ? 1 : v;
	}

	Society societyByOpenim(long oid) {
		return societies.get(oid);
	}

	Group groupByAnyId(long id) {
		Group g = groups.get(id);
		if (g == null) {
			for (Group x : groups.values()) {
				if (x.groupId == id) return x;
			}
		}
		return g;
	}
}
