package backend.routes;

import backend.BackendServer;
import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Routes of the social feed and recognitions. A channel row keeps its members;
 * a post row keeps its channel, author, text, language and the users who liked it; the answers
 * are built from those rows for the calling user. A post's translation is made word by word from
 * the seed's glossary. A recognition of a type, or a post in a channel, that needs approval
 * (needsApproval in the seed) waits with status 2 and stays out of the lists until an
 * administrator approves it (1); a rejected one (6) stays out for good.
 */
public final class SocialRoutes implements Routes {

    /** Items of one feed page. */
    static final int PAGE_SIZE = 10;

    /** The content type code of a recognition. */
    static final int RECOGNITION_TYPE = 7;

    /** The content status of an item that waits for an administrator's approval. */
    static final int NEEDS_APPROVAL = 2;

    /** The status the app reads as a post that waits for its scheduled time. */
    static final int SCHEDULED = 5;

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.api("GET", "/app/social/channels", call -> channels(store, call));
        router.api("GET", "/app/social/channels/{id}", call -> channel(store, call));
        router.api("GET", "/app/feed/social", call -> feed(store, call));
        router.api("GET", "/app/content/post/user/{userId}", call -> userPosts(store, call));
        router.api("GET", "/app/social/posts", call -> channelPosts(store, call));
        router.api("GET", "/app/social/posts/user/scheduled", call -> scheduledPosts(store, call));
        router.api("GET", "/app/social/posts/{id}", call -> post(store, call));
        router.api("POST", "/app/social/posts", call -> create(store, call));
        router.api("PUT", "/app/social/posts/{id}", call -> update(store, call));
        router.api("DELETE", "/app/social/posts/{id}", call -> delete(store, call));
        router.api("GET", "/app/social/posts/{id}/translate", call -> translate(store, call));
        router.api("GET", "/app/feed/recognitions", call -> recognitionFeed(store, call));
        router.api("GET", "/app/feed/recognitions/featured", call -> featuredRecognitions(store, call));
        router.api("GET", "/app/recognition/{contentId}", call -> recognition(store, call));
        router.api("POST", "/app/recognition", call -> createRecognition(store, call));
        router.api("GET", "/app/recognition-type", call -> recognitionTypes(store, call));
        router.api("GET", "/app/recognition/user", call -> recognitionUsers(store, call));
        router.api("GET", "/app/recognition/user/{userId}", call -> userRecognitions(store, call));
        router.api("GET", "/app/milestone/wish", call -> wishes(store, call));
        router.api("GET", "/app/milestone/list", call -> milestoneList(store, call));
        router.api("GET", "/app/campaign/milestones", call -> milestoneCampaigns(store, call));
        router.api("POST", "/app/unifiedfeed/poll", call -> poll(store, call));
    }

    /**
     * The dashboard's poll: for each of the recognitions and the social feed that the request
     * names, whether others have published items since what the caller holds, and how many. The
     * caller holds the items of contentIds (and lastItemId); an item is new when it is not one of
     * them and is published at or after lastItemDate (with no date, when its id is above the ones
     * held). A section the request leaves out stays out of the answer.
     */
    private static Reply poll(Store store, Call call) {
        int user = Router.userId(call);
        JsonObject body = call.object();
        JsonObject answer = new JsonObject();
        if (body.has("recognition") && body.get("recognition").isJsonObject()) {
            answer.add("recognition", changes(body.getAsJsonObject("recognition"),
                    store.where("recognitions", row -> row.get("userId").getAsInt() != user && published(row)), "publishedOn"));
        }
        if (body.has("social") && body.get("social").isJsonObject()) {
            List<JsonObject> posts = new ArrayList<>();
            synchronized (store) {
                for (JsonObject row : store.table("socialPosts")) {
                    JsonObject channel = store.find("socialChannels", row.get("channelId").getAsInt());
                    if (channel != null && (channel.get("isPublic").getAsBoolean() || holds(channel, "members", user))
                            && !scheduled(row) && published(row) && row.get("userId").getAsInt() != user) {
                        posts.add(row);
                    }
                }
            }
            answer.add("social", changes(body.getAsJsonObject("social"), posts, "postedOn"));
        }
        return Reply.data(answer);
    }

    /** How many of these rows are new to a poll section's holder: {"isChanged", "changeCount"}. */
    private static JsonObject changes(JsonObject held, List<JsonObject> rows, String dateField) {
        List<Integer> ids = new ArrayList<>();
        if (held.has("contentIds") && held.get("contentIds").isJsonArray()) {
            held.getAsJsonArray("contentIds").forEach(id -> ids.add(id.getAsInt()));
        }
        if (held.has("lastItemId") && held.get("lastItemId").getAsInt() > 0) {
            ids.add(held.get("lastItemId").getAsInt());
        }
        // The app sends the date as "yyyy-MM-dd HH:mm:ss" (UTC); the rows keep ISO instants.
        String since = held.has("lastItemDate") && !held.get("lastItemDate").isJsonNull()
                ? held.get("lastItemDate").getAsString().replace('T', ' ') : null;
        int top = ids.stream().mapToInt(Integer::intValue).max().orElse(0);
        int count = 0;
        for (JsonObject row : rows) {
            int id = row.get("id").getAsInt();
            String published = row.get(dateField).getAsString().replace('T', ' ');
            if (!ids.contains(id) && (since != null
                    ? published.substring(0, 19).compareTo(since.substring(0, Math.min(19, since.length()))) >= 0
                    : id > top)) {
                count++;
            }
        }
        JsonObject section = new JsonObject();
        section.addProperty("isChanged", count > 0);
        section.addProperty("changeCount", count);
        return section;
    }

    /**
     * The recognitions feed, newest first, a page from the offset the app sends (a page number);
     * tabFilter 1 keeps the ones the caller gave, 2 the ones the caller received; each item as
     * {"type": "recognition", "data": recognition}.
     */
    private static Reply recognitionFeed(Store store, Call call) {
        int user = Router.userId(call);
        int pageNo = call.intField("offset", 0);
        int filter = call.intField("tabFilter", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.where("recognitions", SocialRoutes::published)) {
            if (filter == 1 && row.get("userId").getAsInt() != user
                    || filter == 2 && !holds(row, "recognizedUserIds", user)) {
                continue;
            }
            rows.add(row);
        }
        if (filter == 0) {
            rows.addAll(store.where("milestones", row -> true));
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("publishedOn").getAsString()).reversed());
        JsonArray items = new JsonArray();
        int from = pageNo * PAGE_SIZE;
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            JsonObject row = rows.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("type", row.has("milestoneType") ? "milestone" : "recognition");
            item.add("data", row.has("milestoneType") ? milestone(store, row) : recognition(store, row, user));
            items.add(item);
        }
        JsonObject page = page(pageNo, rows.size());
        page.addProperty("hasMore", from + PAGE_SIZE < rows.size());
        return Reply.page(items, page);
    }

    /**
     * The published recognitions marked featured, newest first, each as the feed's featured strip
     * reads an item: its id, its type and its template's title.
     */
    private static Reply featuredRecognitions(Store store, Call call) {
        List<JsonObject> rows = store.where("recognitions", row -> published(row)
                && row.has("featured") && row.get("featured").getAsBoolean());
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("publishedOn").getAsString()).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject template = store.find("recognitionTypes", row.get("templateId").getAsInt());
            JsonObject item = new JsonObject();
            item.add("id", row.get("id"));
            item.addProperty("type", RECOGNITION_TYPE);
            item.addProperty("featured", true);
            item.add("title", template == null ? null : template.get("title"));
            items.add(item);
        }
        return Reply.data(items);
    }

    /**
     * A user's published recognitions (no status, or approved), newest first, a page from the
     * offset the app sends (a page number): filter 1 keeps the ones the user gave, 2 the ones the
     * user received; each as the recognitions feed gives a recognition.
     */
    private static Reply userRecognitions(Store store, Call call) {
        int owner = call.intField("userId", 0);
        int filter = call.intField("filter", 0);
        int pageNo = call.intField("offset", 0);
        List<JsonObject> rows = store.where("recognitions", row -> (!row.has("status") || row.get("status").getAsInt() == 1)
                && (filter == 1 ? row.get("userId").getAsInt() == owner : holds(row, "recognizedUserIds", owner)));
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("publishedOn").getAsString()).reversed());
        JsonArray list = new JsonArray();
        int from = pageNo * PAGE_SIZE;
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            list.add(recognition(store, rows.get(i), Router.userId(call)));
        }
        JsonObject page = page(pageNo, rows.size());
        page.addProperty("hasMore", from + PAGE_SIZE < rows.size());
        return Reply.page(list, page);
    }

    /** One recognition's detail as the caller sees it. */
    private static Reply recognition(Store store, Call call) {
        JsonObject row = store.find("recognitions", call.intField("contentId", 0));
        if (row == null) {
            return Reply.error(404, "The recognition was not found.");
        }
        return Reply.data(recognition(store, row, Router.userId(call)));
    }

    /**
     * Stores the caller's recognition of the users it names, with the template, points and
     * message the app sends (the template's points when it sends none), and answers it; one
     * without a message is refused.
     */
    static Reply createRecognition(Store store, Call call) {
        JsonObject body = call.object();
        JsonObject template = store.find("recognitionTypes", call.intField("recognitionTypeId", 0));
        if (template == null || !body.has("recognizedUserIds") || body.getAsJsonArray("recognizedUserIds").isEmpty()) {
            return Reply.error(400, "A recognition needs its type and the users it recognizes.");
        }
        if (call.field("description") == null || call.field("description").trim().isEmpty()) {
            return Reply.invalid("A recognition needs a message.");
        }
        int user = Router.userId(call);
        JsonObject row = new JsonObject();
        row.addProperty("userId", user);
        row.add("recognizedUserIds", body.get("recognizedUserIds"));
        row.add("templateId", template.get("id"));
        row.add("points", body.has("points") && !body.get("points").isJsonNull() ? body.get("points") : template.get("points"));
        row.add("message", body.get("description"));
        row.addProperty("publishedOn", ContentRoutes.now());
        row.add("likedBy", new JsonArray());
        JsonArray seenBy = new JsonArray();
        seenBy.add(user);
        row.add("seenBy", seenBy);
        holdForApproval(row, template);
        store.insert("recognitions", row);
        return Reply.data(recognition(store, row, user));
    }

    /**
     * The recognition types a user may give, a page from the offset the app sends (a page
     * number), those whose name or title holds the search word when it sends one.
     */
    private static Reply recognitionTypes(Store store, Call call) {
        String word = call.field("search") == null ? "" : call.field("search").trim().toLowerCase();
        int pageNo = call.intField("offset", 0);
        List<JsonObject> rows = store.where("recognitionTypes", row -> (row.get("name").getAsString() + " "
                + row.get("title").getAsString()).toLowerCase().contains(word));
        JsonArray list = new JsonArray();
        for (int i = pageNo * PAGE_SIZE; i < rows.size() && i < (pageNo + 1) * PAGE_SIZE; i++) {
            list.add(template(rows.get(i)));
        }
        return Reply.data(list);
    }

    /**
     * The users the caller may recognize (all but the caller) whose name or email holds the
     * search word, a page from the offset the app sends (a page number, from 1).
     */
    private static Reply recognitionUsers(Store store, Call call) {
        int user = Router.userId(call);
        String word = call.field("search") == null ? "" : call.field("search").trim().toLowerCase();
        int from = (Math.max(call.intField("offset", 1), 1) - 1) * PAGE_SIZE;
        List<JsonObject> rows = store.where("users", row -> row.get("id").getAsInt() != user
                && (row.get("firstName").getAsString() + " " + row.get("lastName").getAsString() + " "
                + row.get("email").getAsString()).toLowerCase().contains(word));
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            list.add(author(store, rows.get(i).get("id").getAsInt()));
        }
        return Reply.data(list);
    }

    /**
     * Today's wishes of the caller: the recognitions the caller received and has not been shown
     * yet, oldest first; each is shown once, so it is marked as seen by the caller.
     */
    private static Reply wishes(Store store, Call call) {
        int user = Router.userId(call);
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonObject row : store.table("recognitions")) {
                if (holds(row, "recognizedUserIds", user) && !holds(row, "seenBy", user) && published(row)) {
                    list.add(recognition(store, row, user));
                    if (!row.has("seenBy")) {
                        row.add("seenBy", new JsonArray());
                    }
                    row.getAsJsonArray("seenBy").add(user);
                }
            }
        }
        return Reply.data(list);
    }

    /**
     * The users who have a milestone of the type the app asks for (1 birthdays, 2 work
     * anniversaries), from the offset it sends (a count of items), each as a content that holds
     * the user as its recognized user.
     */
    private static Reply milestoneList(Store store, Call call) {
        int type = call.intField("type", 0);
        int offset = call.intField("offset", 0);
        int campaign = call.intField("milestoneCampaignIds", 0);
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> rows = campaign == 0
                ? store.where("milestones", row -> row.get("milestoneType").getAsInt() == type)
                : store.where("milestoneCampaigns", row -> row.get("id").getAsInt() == campaign
                        && row.get("milestoneType").getAsInt() == type);
        for (JsonObject row : rows) {
            for (JsonElement id : row.getAsJsonArray("userIds")) {
                JsonObject content = new JsonObject();
                content.addProperty("id", 1000 * row.get("id").getAsInt() + id.getAsInt());
                content.addProperty("type", 0);
                content.add("milestoneType", row.get("milestoneType"));
                content.add("publishedOn", row.get("publishedOn"));
                JsonArray users = new JsonArray();
                users.add(author(store, id.getAsInt()));
                content.add("recognizedUsers", users);
                content.addProperty("liked", false);
                content.addProperty("wished", false);
                items.add(content);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + PAGE_SIZE; i++) {
            page.add(items.get(i));
        }
        JsonObject paging = page(offset, items.size());
        paging.addProperty("hasMore", offset + PAGE_SIZE < items.size());
        return Reply.page(page, paging);
    }

    /**
     * The campaigns (a year's run) of the milestone type the app asks for, from the offset it
     * sends (a count of items), newest first, each with its id and name.
     */
    private static Reply milestoneCampaigns(Store store, Call call) {
        int type = call.intField("milestoneType", 0);
        int offset = call.intField("offset", 0);
        List<JsonObject> rows = store.where("milestoneCampaigns", row -> row.get("milestoneType").getAsInt() == type);
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("name").getAsString()).reversed());
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + PAGE_SIZE; i++) {
            JsonObject campaign = new JsonObject();
            campaign.add("id", rows.get(i).get("id"));
            campaign.add("name", rows.get(i).get("name"));
            page.add(campaign);
        }
        JsonObject paging = page(offset, rows.size());
        paging.addProperty("hasMore", offset + PAGE_SIZE < rows.size());
        return Reply.page(page, paging);
    }

    /**
     * A milestone of the seed (birthdays, work anniversaries) as the feed's card reads it: a
     * content that holds the milestone with its users.
     */
    static JsonObject milestone(Store store, JsonObject row) {
        JsonObject milestone = new JsonObject();
        milestone.add("id", row.get("id"));
        milestone.add("milestoneType", row.get("milestoneType"));
        milestone.add("milestoneName", row.get("milestoneName"));
        JsonArray users = new JsonArray();
        for (JsonElement id : row.getAsJsonArray("userIds")) {
            users.add(author(store, id.getAsInt()));
        }
        milestone.addProperty("count", users.size());
        milestone.add("users", users);
        JsonObject content = new JsonObject();
        content.addProperty("id", 1000 + row.get("id").getAsInt());
        content.addProperty("type", 0);
        content.add("publishedOn", row.get("publishedOn"));
        content.add("milestone", milestone);
        return content;
    }

    /**
     * A recognition row as the app reads it (a content of the recognition type): who gave it,
     * who received it, its template and points, its likes, and the status and reviewer of a
     * recognition that went through approval.
     */
    static JsonObject recognition(Store store, JsonObject row, int user) {
        JsonObject content = new JsonObject();
        content.add("id", row.get("id"));
        content.addProperty("type", RECOGNITION_TYPE);
        content.add("description", row.get("message"));
        content.add("publishedOn", row.get("publishedOn"));
        content.add("recognizedDate", row.get("publishedOn"));
        content.add("points", row.get("points"));
        content.add("createdBy", author(store, row.get("userId").getAsInt()));
        JsonArray recognized = new JsonArray();
        for (JsonElement id : row.getAsJsonArray("recognizedUserIds")) {
            recognized.add(author(store, id.getAsInt()));
        }
        content.add("recognizedUsers", recognized);
        JsonObject template = store.find("recognitionTypes", row.get("templateId").getAsInt());
        content.add("recognitionType", template == null ? null : template(template));
        content.add("title", template == null ? null : template.get("title"));
        JsonArray likedBy = row.has("likedBy") ? row.getAsJsonArray("likedBy") : new JsonArray();
        content.addProperty("likeCount", likedBy.size());
        content.addProperty("liked", holds(row, "likedBy", user));
        content.addProperty("commentCount", comments(store, row));
        content.add("comments", new JsonArray());
        content.add("taggedUsers", new JsonArray());
        JsonObject permissions = new JsonObject();
        permissions.addProperty("canLike", true);
        permissions.addProperty("canComment", true);
        permissions.addProperty("canViewComment", true);
        content.add("permissions", permissions);
        content.add("status", row.get("status"));
        content.add("reviewedBy", row.has("reviewedBy") ? author(store, row.get("reviewedBy").getAsInt()) : null);
        return content;
    }

    /** The channels the caller may see: the public ones and those the caller is a member of. */
    private static Reply channels(Store store, Call call) {
        int user = Router.userId(call);
        JsonArray list = new JsonArray();
        for (JsonObject row : store.table("socialChannels")) {
            if (row.get("isPublic").getAsBoolean() || holds(row, "members", user)) {
                list.add(channel(row, user));
            }
        }
        return Reply.page(list, page(0, list.size()));
    }

    /** One channel by its id (or its uuid), as the caller sees it. */
    private static Reply channel(Store store, Call call) {
        JsonObject row = store.find("socialChannels", "id", call.field("id"));
        if (row == null) {
            row = store.find("socialChannels", "uuid", call.field("id"));
        }
        if (row == null) {
            return Reply.error(404, "The channel was not found.");
        }
        return Reply.data(channel(row, Router.userId(call)));
    }

    /**
     * The social feed: the posts of the channels the caller sees (or of the channels named in
     * socialChannelIds), newest first, a page from the offset the app sends (a page number), each
     * item as {"type": "social", "data": post}.
     */
    private static Reply feed(Store store, Call call) {
        int user = Router.userId(call);
        int pageNo = call.intField("offset", 0);
        String only = call.field("socialChannelIds");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonObject row : store.table("socialPosts")) {
                JsonObject channel = store.find("socialChannels", row.get("channelId").getAsInt());
                boolean visible = channel != null
                        && (channel.get("isPublic").getAsBoolean() || holds(channel, "members", user));
                if (visible && !scheduled(row) && published(row) && (only == null || only.isEmpty()
                        || List.of(only.split(",")).contains(row.get("channelId").getAsString()))) {
                    rows.add(row);
                }
            }
        }
        return postPage(store, rows, user, pageNo);
    }

    /**
     * The posts of one user (the profile's "your posts"), of the channels the caller sees, newest
     * first, a page from the offset the app sends (a page number).
     */
    private static Reply userPosts(Store store, Call call) {
        int user = Router.userId(call);
        int author = call.intField("userId", 0);
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonObject row : store.table("socialPosts")) {
                JsonObject channel = store.find("socialChannels", row.get("channelId").getAsInt());
                if (row.get("userId").getAsInt() == author && channel != null && !scheduled(row) && published(row)
                        && (channel.get("isPublic").getAsBoolean() || holds(channel, "members", user))) {
                    rows.add(row);
                }
            }
        }
        return postPage(store, rows, user, call.intField("offset", 0));
    }

    /** A page of post rows, newest first, each item as {"type": "social", "data": post}. */
    static Reply postPage(Store store, List<JsonObject> rows, int user, int pageNo) {
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("postedOn").getAsString()).reversed());
        return itemPage(store, rows, user, pageNo);
    }

    /** A page of post rows in their order, each item as {"type": "social", "data": post}. */
    private static Reply itemPage(Store store, List<JsonObject> rows, int user, int pageNo) {
        JsonArray items = new JsonArray();
        int from = pageNo * PAGE_SIZE;
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "social");
            item.add("data", post(store, rows.get(i), user));
            items.add(item);
        }
        JsonObject page = page(pageNo, rows.size());
        page.addProperty("hasMore", from + PAGE_SIZE < rows.size());
        return Reply.page(items, page);
    }

    /**
     * The posts of one channel (socialChannelId, its id or uuid) if the caller sees it, newest
     * first, a page from the offset the app sends (a page number), as a list of posts.
     */
    private static Reply channelPosts(Store store, Call call) {
        int user = Router.userId(call);
        JsonObject channel = store.find("socialChannels", "uuid", call.field("socialChannelId"));
        if (channel == null) {
            channel = store.find("socialChannels", "id", call.field("socialChannelId"));
        }
        if (channel == null || !(channel.get("isPublic").getAsBoolean() || holds(channel, "members", user))) {
            return Reply.error(404, "The channel was not found.");
        }
        int id = channel.get("id").getAsInt();
        int pageNo = call.intField("offset", 0);
        List<JsonObject> rows = store.where("socialPosts", row -> row.get("channelId").getAsInt() == id && !scheduled(row) && published(row));
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("postedOn").getAsString()).reversed());
        JsonArray posts = new JsonArray();
        int from = pageNo * PAGE_SIZE;
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            posts.add(post(store, rows.get(i), user));
        }
        JsonObject page = page(pageNo, rows.size());
        page.addProperty("hasMore", from + PAGE_SIZE < rows.size());
        return Reply.page(posts, page);
    }

    /**
     * The caller's posts that wait for their scheduled time, the soonest first, a page from the
     * offset the app sends (a page number), each item as {"type": "social", "data": post}.
     */
    private static Reply scheduledPosts(Store store, Call call) {
        int user = Router.userId(call);
        List<JsonObject> rows = store.where("socialPosts", row -> row.get("userId").getAsInt() == user && scheduled(row));
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("scheduledOn").getAsString()));
        return itemPage(store, rows, user, call.intField("offset", 0));
    }

    /**
     * Whether a recognition or a post is published: it needed no approval (no status) or was
     * approved; one that waits for approval (2) or was rejected (6) stays out of the lists.
     */
    static boolean published(JsonObject row) {
        return !row.has("status") || row.get("status").getAsInt() == 1;
    }

    /**
     * Keeps a new recognition or post for an administrator's approval (status 2) when its rule,
     * the recognition type or the channel, needs approval.
     */
    private static void holdForApproval(JsonObject row, JsonObject rule) {
        if (rule.has("needsApproval") && rule.get("needsApproval").getAsBoolean()) {
            row.addProperty("status", NEEDS_APPROVAL);
        }
    }

    /** A recognition type as the app reads it: the seed row less the stand-in's approval flag. */
    static JsonObject template(JsonObject row) {
        JsonObject template = row.deepCopy();
        template.remove("needsApproval");
        return template;
    }

    /** Whether a post waits for its scheduled time, which is still ahead. */
    static boolean scheduled(JsonObject row) {
        return row.has("scheduledOn") && !row.get("scheduledOn").isJsonNull()
                && Instant.parse(row.get("scheduledOn").getAsString()).isAfter(Instant.now());
    }

    /** One post as the caller sees it. */
    private static Reply post(Store store, Call call) {
        JsonObject row = store.find("socialPosts", call.intField("id", 0));
        if (row == null) {
            return Reply.error(404, "The post was not found.");
        }
        return Reply.data(post(store, row, Router.userId(call)));
    }

    /** The members of a post request that a post row keeps as the app sent them. */
    static final String[] POST_FIELDS = {"postText", "rawPostText", "langCode", "channelId", "mediaIds",
            "taggedUsers", "urlPreview", "giphy", "giphyUrl", "scheduledOn"};

    /**
     * Stores the caller's new post as the app sent it, in the channel it names (the hub's first
     * channel when it names none, as a post to the global channel), and answers it.
     */
    private static Reply create(Store store, Call call) {
        JsonObject row = new JsonObject();
        row.addProperty("channelId", store.table("socialChannels").get(0).get("id").getAsInt());
        row.addProperty("userId", Router.userId(call));
        row.addProperty("postedOn", ContentRoutes.now());
        row.add("likedBy", new JsonArray());
        Reply refused = take(store, call, row);
        if (refused != null) {
            return refused;
        }
        holdForApproval(row, store.find("socialChannels", row.get("channelId").getAsInt()));
        store.insert("socialPosts", row);
        return Reply.data(post(store, row, Router.userId(call)));
    }

    /** Stores the caller's changes of their own post, as the app sent them. */
    private static Reply update(Store store, Call call) {
        JsonObject row = store.find("socialPosts", call.intField("id", 0));
        if (row == null) {
            return Reply.error(404, "The post was not found.");
        }
        if (row.get("userId").getAsInt() != Router.userId(call)) {
            return Reply.error(403, "You can edit only your own posts.");
        }
        synchronized (store) {
            Reply refused = take(store, call, row);
            return refused != null ? refused : Reply.data(post(store, row, Router.userId(call)));
        }
    }

    /**
     * Copies the post request's members into the row (the raw text as rawText); null when the
     * post then has text and a channel the caller may post in, else the refusal.
     */
    private static Reply take(Store store, Call call, JsonObject row) {
        JsonObject body = call.object();
        JsonObject changed = row.deepCopy();
        for (String name : POST_FIELDS) {
            if (body.has(name) && !body.get(name).isJsonNull()) {
                changed.add(name.equals("rawPostText") ? "rawText" : name, body.get(name));
            }
        }
        if (!changed.has("postText") || changed.get("postText").getAsString().trim().isEmpty()) {
            return Reply.error(400, "The post has no text.");
        }
        JsonObject channel = store.find("socialChannels", changed.get("channelId").getAsInt());
        int user = Router.userId(call);
        if (channel == null || !(channel.get("isPublic").getAsBoolean() || holds(channel, "members", user))) {
            return Reply.error(403, "You cannot post in this channel.");
        }
        if (changed.has("scheduledOn") && changed.get("scheduledOn").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
            // The app sends the time as "yyyy-MM-dd HH:mm:ss" in UTC; the backend keeps and answers it to the millisecond.
            changed.addProperty("scheduledOn", changed.get("scheduledOn").getAsString().replace(' ', 'T') + ".000Z");
        }
        changed.entrySet().forEach(member -> row.add(member.getKey(), member.getValue()));
        return null;
    }

    /** Deletes the caller's own post (an admin may delete any) and answers the deleted post. */
    private static Reply delete(Store store, Call call) {
        JsonObject row = store.find("socialPosts", call.intField("id", 0));
        int user = Router.userId(call);
        if (row == null) {
            return Reply.error(404, "The post was not found.");
        }
        if (row.get("userId").getAsInt() != user && !call.user.get("isAdmin").getAsBoolean()) {
            return Reply.error(403, "You can delete only your own posts.");
        }
        JsonObject answer = post(store, row, user);
        store.delete("socialPosts", row.get("id").getAsInt());
        return Reply.data(answer);
    }

    /**
     * Translates a post into the caller's language (the lang the app sends, else the
     * user's) word by word from the glossary; a word the glossary lacks stays as it is.
     */
    private static Reply translate(Store store, Call call) {
        JsonObject row = store.find("socialPosts", call.intField("id", 0));
        if (row == null) {
            return Reply.error(404, "The post was not found.");
        }
        String from = row.get("langCode").getAsString();
        String to = call.field("lang") != null ? call.field("lang") : call.user.get("langCode").getAsString();
        JsonObject translation = new JsonObject();
        translation.addProperty("status", 1);
        translation.addProperty("sourceLanguage", from);
        translation.addProperty("translatedText", translateText(store, row.get("postText").getAsString(), from, to));
        return Reply.data(translation);
    }

    /** The text with each word that the glossary holds in language from put in language to. */
    static String translateText(Store store, String text, String from, String to) {
        StringBuilder out = new StringBuilder();
        for (String part : text.split("((?<=[\\s.,!?])|(?=[\\s.,!?]))")) {
            JsonObject entry = null;
            for (JsonObject word : store.table("socialGlossary")) {
                if (word.has(from) && word.has(to) && word.get(from).getAsString().equalsIgnoreCase(part)) {
                    entry = word;
                }
            }
            out.append(entry == null ? part : entry.get(to).getAsString());
        }
        return out.toString();
    }

    /** A channel row as the app reads it, with the caller's membership. */
    static JsonObject channel(JsonObject row, int user) {
        JsonObject channel = new JsonObject();
        channel.add("id", row.get("id"));
        channel.add("uuid", row.get("uuid"));
        channel.add("name", row.get("name"));
        channel.add("description", row.get("description"));
        channel.add("isPublic", row.get("isPublic"));
        channel.addProperty("isMember", holds(row, "members", user));
        channel.addProperty("canPostInChannel", row.get("isPublic").getAsBoolean() || holds(row, "members", user));
        channel.addProperty("canUsersRequestPosting", false);
        channel.addProperty("hasRequestedPosting", false);
        return channel;
    }

    /** A post row as the app reads it: author, channel, likes and the caller's permissions. */
    static JsonObject post(Store store, JsonObject row, int user) {
        JsonObject post = new JsonObject();
        post.add("id", row.get("id"));
        post.add("postText", row.get("postText"));
        post.add("rawText", row.get("rawText"));
        post.add("langCode", row.get("langCode"));
        post.add("postedOn", row.get("postedOn"));
        post.add("status", row.has("status") ? row.get("status") : new JsonPrimitive(scheduled(row) ? SCHEDULED : 1));
        JsonArray likedBy = row.has("likedBy") ? row.getAsJsonArray("likedBy") : new JsonArray();
        post.addProperty("likeCount", likedBy.size());
        post.addProperty("liked", holds(row, "likedBy", user));
        post.addProperty("commentCount", comments(store, row));
        post.add("comments", new JsonArray());
        post.add("media", media(store, row.get("mediaIds")));
        post.add("taggedUsers", row.has("taggedUsers") ? row.get("taggedUsers") : new JsonArray());
        for (String name : new String[] {"urlPreview", "giphy", "giphyUrl", "scheduledOn"}) {
            if (row.has(name)) {
                post.add(name, row.get(name));
            }
        }
        post.add("createdBy", author(store, row.get("userId").getAsInt()));
        if (row.has("reviewedBy")) {
            post.add("reviewedBy", author(store, row.get("reviewedBy").getAsInt()));
        }
        JsonObject channel = store.find("socialChannels", row.get("channelId").getAsInt());
        post.add("channel", channel == null ? null : channel(channel, user));
        JsonObject permissions = new JsonObject();
        permissions.addProperty("canLike", true);
        permissions.addProperty("canSubmit", row.get("userId").getAsInt() == user);
        permissions.addProperty("canComment", true);
        permissions.addProperty("canViewComment", true);
        post.add("permissions", permissions);
        post.addProperty("isBookmark", holds(row, "bookmarkedBy", user));
        return post;
    }

    /**
     * The files of these media ids (a post's, a comment's or a cover's), as their upload slots
     * (surveyMedia) hold them once put, each as the app's MediaData reads it: type 0 with imageUrl
     * for a picture, 1 with videoUrl for a video, whose address is its thumbnail's too (a frame of
     * it is what the app draws).
     */
    static JsonArray media(Store store, JsonElement ids) {
        JsonArray media = new JsonArray();
        for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            JsonObject file = store.find("surveyMedia", id.getAsInt());
            if (file != null && file.has("bytes")) {
                boolean video = !file.get("contentType").isJsonNull() && file.get("contentType").getAsString().startsWith("video/");
                String url = "https://" + BackendServer.API_HOST + "/files/surveys/" + file.get("key").getAsString();
                JsonObject item = new JsonObject();
                item.add("id", file.get("id"));
                item.addProperty("type", video ? 1 : 0);
                item.addProperty(video ? "videoUrl" : "imageUrl", url);
                if (video) {
                    item.addProperty("thumbnailUrl", url);
                }
                media.add(item);
            }
        }
        return media;
    }

    /** The comments (not replies) that the content actions hold for a post or a recognition. */
    static int comments(Store store, JsonObject row) {
        int id = row.get("id").getAsInt();
        return store.where("contentComments", c -> c.get("contentId").getAsInt() == id && c.get("parentId").getAsInt() == 0).size();
    }

    /** A user as the app shows an author: id, names and picture. */
    static JsonObject author(Store store, int id) {
        JsonObject row = store.find("users", id);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        if (row != null) {
            user.add("firstName", row.get("firstName"));
            user.add("lastName", row.get("lastName"));
            user.add("preferredName", row.get("preferredName"));
            user.add("email", row.get("email"));
        }
        return user;
    }

    static JsonObject page(int offset, int total) {
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("total", total);
        page.addProperty("hasMore", false);
        return page;
    }

    static boolean holds(JsonObject row, String list, int user) {
        if (!row.has(list) || !row.get(list).isJsonArray()) {
            return false;
        }
        for (JsonElement element : row.getAsJsonArray(list)) {
            if (element.getAsInt() == user) {
                return true;
            }
        }
        return false;
    }
}
