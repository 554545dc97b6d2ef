package backend.routes;

import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of home, content and comments: the home feed, the hub menus' content
 * lists and the events calendar, a content item's detail, its like, bookmark, view, flag and
 * share, and its comments with the users they may mention. A content row of the seed keeps the
 * users who liked, bookmarked and viewed it; each answer is built from those for the calling
 * user.
 */
public final class ContentRoutes implements Routes {

    /** Items of one feed page. */
    static final int PAGE_SIZE = 10;

    /** Row fields that the answer replaces by what they mean for the caller. */
    private static final String[] ROW_ONLY = {"likedBy", "bookmarkedBy", "viewedBy", "rsvps", "categoryIds", "createdBy"};

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.api("GET", "/app/feed/content", call -> feed(store, call));
        router.api("GET", "/app/unifiedfeed", call -> feed(store, call));
        router.api("GET", "/app/content/{id}", call -> detail(store, call));
        router.api("GET", "/app/content", call -> list(store, call, call.intField("type", 0)));
        router.api("GET", "/app/content/featured", call -> featured(store, call));
        router.api("GET", "/app/usersegment", call -> Reply.data(store.rows("userSegments")));
        router.api("GET", "/app/feed/content/featured", call -> featured(store, call));
        router.api("GET", "/app/events", call -> "true".equals(call.field("calenderView"))
                ? calendar(store, call) : list(store, call, 2));
        router.api("POST", "/app/unifiedfeed/search", call -> search(store, call));
        router.api("POST", "/app/content/event/{id}/rsvp", call -> rsvp(store, call));
        router.api("GET", "/app/content/event/{id}/rsvp", call -> attendees(store, call));
        router.api("GET", "/app/content-category", call -> Reply.data(store.rows("contentCategories")));
        router.api("POST", "/app/content", call -> create(store, call));
        router.api("POST", "/app/content/action/{id}/like", call -> toggle(store, call, "likedBy", "like"));
        router.api("POST", "/app/bookmark/{id}", call -> bookmark(store, call));
        router.api("GET", "/app/bookmark", call -> bookmarks(store, call));
        router.api("POST", "/app/flag/{id}", call -> flag(store, call));
        router.api("POST", "/app/content/action/{id}/share", call -> share(store, call));
        router.api("GET", "/app/content/action/{id}/like", call -> likers(store, call));
        router.api("GET", "/app/content/action/{id}/comment", call -> comments(store, call));
        router.api("POST", "/app/content/action/{id}/comment", call -> postComment(store, call, 0));
        router.api("POST", "/app/content/action/{id}/comment/{commentId}/reply",
                call -> postComment(store, call, call.intField("commentId", 0)));
        router.api("PUT", "/app/content/action/{id}/comment/{commentId}", call -> editComment(store, call, "commentId"));
        router.api("PUT", "/app/content/action/{id}/comment/{commentId}/reply/{replyId}",
                call -> editComment(store, call, "replyId"));
        router.api("DELETE", "/app/content/action/{id}/comment", call -> deleteComment(store, call, "id"));
        router.api("DELETE", "/app/content/action/comment/{commentId}/reply/{replyId}",
                call -> deleteComment(store, call, "replyId"));
        router.api("GET", "/app/content/action/comment/{commentId}/replies", call -> replies(store, call));
        router.api("POST", "/app/content/action/{id}/comment/{commentId}/like", call -> likeComment(store, call));
        router.api("GET", "/app/content/action/{id}/comment/{commentId}/like", call -> commentLikers(store, call));
        router.api("GET", "/app/social/posts/user", call -> mentionable(store, call));
        router.api("GET", "/app/milestone/count", call -> milestoneCount(store, call));
    }

    /**
     * The home tab's milestone strip: each milestone of the social section with its users and
     * their count; filter 3 (today) keeps those of today (the day each is published on), 1 (all)
     * and 2 (today and upcoming) every milestone the hub holds.
     */
    private static Reply milestoneCount(Store store, Call call) {
        boolean today = call.intField("filter", 1) == 3;
        String day = now().substring(0, 10);
        JsonArray milestones = new JsonArray();
        for (JsonObject row : store.where("milestones", row -> !today || text(row, "publishedOn").startsWith(day))) {
            milestones.add(SocialRoutes.milestone(store, row).get("milestone"));
        }
        return Reply.data(milestones);
    }

    /**
     * The home feed: the hub's content that is published by now (a scheduled item waits for its
     * time), newest first, a page from the offset the app sends, each item as
     * {"type": "content", "data": content}.
     */
    private static Reply feed(Store store, Call call) {
        return feedPage(store, published(store), call.intField("offset", 0), Router.userId(call));
    }

    /**
     * A menu's content list: published content of the type asked for, of the menu's categories
     * (the comma list the app sends) and author (its source, when set), newest first, a page by
     * the page number that the list sends as its offset; the home tab's live events are those
     * that stream and have not ended.
     */
    private static Reply list(Store store, Call call, int type) {
        List<JsonObject> rows = published(store);
        List<String> categories = categories(call);
        int source = call.intField("source", 0);
        boolean streaming = "true".equals(call.field("isStreamingEnabled"));
        rows.removeIf(row -> row.get("type").getAsInt() != type
                || (streaming && (!row.has("eventStreaming") || (row.has("endedOn") && text(row, "endedOn").compareTo(now()) < 0)))
                || (!categories.isEmpty() && !inCategories(row, categories))
                || (source > 0 && !text(row, "createdBy").equals(String.valueOf(source))));
        int offset = call.intField("offset", 0) * PAGE_SIZE;
        int user = Router.userId(call);
        JsonArray contents = new JsonArray();
        for (JsonObject row : slice(rows, offset)) {
            contents.add(content(store, row, user));
        }
        return Reply.page(contents, page(offset, rows.size()));
    }

    /**
     * The events of a calendar's month: published events that run on some day between the
     * request's start and end (dates as "yyyy-MM-dd HH:mm:ss").
     */
    private static Reply calendar(Store store, Call call) {
        String from = call.field("startedOn").substring(0, 10);
        String to = call.field("endedOn").substring(0, 10);
        List<JsonObject> rows = published(store);
        rows.removeIf(row -> row.get("type").getAsInt() != 2 || text(row, "startedOn").isEmpty()
                || text(row, "startedOn").substring(0, 10).compareTo(to) > 0
                || text(row, "endedOn").substring(0, 10).compareTo(from) < 0);
        int user = Router.userId(call);
        JsonArray contents = new JsonArray();
        for (JsonObject row : rows) {
            contents.add(content(store, row, user));
        }
        return Reply.data(contents);
    }

    /**
     * The featured items of a content list (published content of its type and categories marked
     * featured), or of the home tab (of any type), each linked to the categories of its content
     * (with the type of menu that lists them).
     */
    private static Reply featured(Store store, Call call) {
        List<String> categories = categories(call);
        int type = call.intField("type", 0);
        JsonArray items = new JsonArray();
        for (JsonObject row : published(store)) {
            if (row.has("featured") && row.get("featured").getAsBoolean() && (type == 0 || row.get("type").getAsInt() == type)
                    && (categories.isEmpty() || inCategories(row, categories))) {
                JsonObject item = new JsonObject();
                item.add("id", row.get("id"));
                item.add("title", row.get("title"));
                item.addProperty("featured", true);
                item.add("type", row.get("type"));
                if (row.has("categoryIds") && row.getAsJsonArray("categoryIds").size() > 0) {
                    JsonObject linked = new JsonObject();
                    JsonArray linkedCategories = new JsonArray();
                    for (JsonElement id : row.getAsJsonArray("categoryIds")) {
                        linkedCategories.add(store.find("contentCategories", id.getAsInt()));
                    }
                    linked.addProperty("isLinkedContent", true);
                    linked.add("categories", linkedCategories);
                    item.add("linkedContent", linked);
                }
                items.add(item);
            }
        }
        return Reply.data(items);
    }

    /**
     * Stores a content item that the app composes (a story, or an admin's content): its title,
     * texts, categories and type (a story sends none: a post, 4), published now unless the
     * request schedules it, and its cover (imageId: a file put to its signed address) as the
     * image the app reads; answers it as the app reads it. A recognition (type 7) is stored as
     * the social part stores one.
     */
    private static Reply create(Store store, Call call) {
        if (call.intField("type", 4) == SocialRoutes.RECOGNITION_TYPE) {
            return SocialRoutes.createRecognition(store, call);
        }
        JsonObject body = call.object();
        String title = call.field("title");
        if (title == null || title.trim().isEmpty()) {
            return Reply.error(400, "A title is required.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("type", call.intField("type", 4));
        if (body.has("categoryIds") && body.getAsJsonArray("categoryIds").size() > 0) {
            row.add("categoryIds", body.getAsJsonArray("categoryIds"));
        }
        row.addProperty("title", title.trim());
        for (String field : new String[]{"caption", "description", "excerpt", "shareText", "expiryOn", "disableLike"}) {
            if (call.field(field) != null) {
                row.addProperty(field, call.field(field));
            }
        }
        String published = call.field("publishedOn");
        row.addProperty("publishedOn", published == null || published.isEmpty() ? now() : published);
        row.addProperty("createdBy", Router.userId(call));
        row.addProperty("isAdminSubmitted", "true".equals(call.field("asAdmin")));
        for (String list : new String[]{"targetDisplays", "targetDisplayGroups", "attachedUserSegmentIds", "attachedUserIds",
                "locationIds", "departmentIds", "attachedUserGroupIds"}) {
            if (body.has(list) && body.get(list).isJsonArray()) {
                row.add(list, body.get(list));
            }
        }
        if (body.has("imageId") && !body.get("imageId").isJsonNull()) {
            JsonArray cover = new JsonArray();
            cover.add(body.get("imageId"));
            row.add("imageId", body.get("imageId"));
            JsonArray image = SocialRoutes.media(store, cover);
            if (image.size() > 0) {
                row.add("image", image.get(0));
            }
        }
        row.add("likedBy", new JsonArray());
        row.add("bookmarkedBy", new JsonArray());
        row.add("viewedBy", new JsonArray());
        store.insert("contentItems", row);
        return Reply.data(content(store, row, Router.userId(call)));
    }

    /**
     * The search of the posts tab: published content whose title, caption or description holds
     * the word the app sends (any case), of the types it asks for (type 0, a content menu's
     * search, asks for every content type, as the posts tab's search), and, when it asks for no
     * type, the milestones (of the social section) whose name or users' names hold it, newest
     * first, as feed items.
     */
    private static Reply search(Store store, Call call) {
        String word = call.field("search") == null ? "" : call.field("search").trim().toLowerCase();
        int offset = call.intField("offset", 0);
        int user = Router.userId(call);
        JsonObject body = call.object();
        List<Integer> types = new ArrayList<>();
        if (body.has("types") && body.get("types").isJsonArray()) {
            body.getAsJsonArray("types").forEach(type -> types.add(type.getAsInt()));
        }
        List<JsonObject> rows = published(store);
        rows.removeIf(row -> (!types.isEmpty() && !types.contains(0) && !types.contains(row.get("type").getAsInt()))
                || !(text(row, "title") + " " + text(row, "caption") + " " + text(row, "description")).toLowerCase().contains(word));
        if (!types.isEmpty()) {
            return feedPage(store, rows, offset, user);
        }
        rows.addAll(store.where("milestones", row -> milestoneWords(store, row).contains(word)));
        rows.sort((a, b) -> text(b, "publishedOn").compareTo(text(a, "publishedOn")));
        JsonArray items = new JsonArray();
        for (JsonObject row : slice(rows, offset)) {
            JsonObject item = new JsonObject();
            boolean milestone = row.has("milestoneType");
            item.addProperty("type", milestone ? "milestone" : "content");
            item.add("data", milestone ? milestone(store, row) : content(store, row, user));
            items.add(item);
        }
        return Reply.page(items, page(offset, rows.size()));
    }

    /** A milestone's name and its users' names, in lower case, as the search matches them. */
    private static String milestoneWords(Store store, JsonObject row) {
        StringBuilder words = new StringBuilder(text(row, "milestoneName"));
        for (JsonElement id : row.getAsJsonArray("userIds")) {
            JsonObject named = store.find("users", id.getAsInt());
            if (named != null) {
                words.append(' ').append(text(named, "firstName")).append(' ').append(text(named, "lastName"));
            }
        }
        return words.toString().toLowerCase();
    }

    /** A milestone as the search's card reads it: the feed's milestone content, titled by its name. */
    private static JsonObject milestone(Store store, JsonObject row) {
        JsonObject content = SocialRoutes.milestone(store, row);
        content.add("title", row.get("milestoneName"));
        return content;
    }

    /**
     * Stores the caller's answer to an event (0 no, 1 yes, 2 maybe) with the guests they bring,
     * replacing an earlier one; answers it with the event's count of those who come.
     */
    private static Reply rsvp(Store store, Call call) {
        JsonObject row = store.find("contentItems", call.intField("id", 0));
        if (row == null || row.get("type").getAsInt() != 2) {
            return Reply.error(404, "The event was not found.");
        }
        int user = Router.userId(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", user);
        answer.addProperty("rsvpStatus", call.intField("rsvpStatus", 0));
        answer.addProperty("additionalGuestsCount", call.intField("additionalGuestsCount", 0));
        synchronized (store) {
            JsonArray kept = new JsonArray();
            if (row.has("rsvps")) {
                for (JsonElement element : row.getAsJsonArray("rsvps")) {
                    if (element.getAsJsonObject().get("userId").getAsInt() != user) {
                        kept.add(element);
                    }
                }
            }
            kept.add(answer);
            row.add("rsvps", kept);
        }
        return Reply.data(attendee(store, row, answer));
    }

    /** The answers to an event with the status asked for, a page of them, as the attendees list reads them. */
    private static Reply attendees(Store store, Call call) {
        JsonObject row = store.find("contentItems", call.intField("id", 0));
        if (row == null) {
            return Reply.error(404, "The event was not found.");
        }
        int status = call.intField("status", 1);
        int offset = call.intField("offset", 0);
        List<JsonObject> answers = new ArrayList<>();
        if (row.has("rsvps")) {
            for (JsonElement element : row.getAsJsonArray("rsvps")) {
                if (element.getAsJsonObject().get("rsvpStatus").getAsInt() == status) {
                    answers.add(element.getAsJsonObject());
                }
            }
        }
        JsonArray attendees = new JsonArray();
        for (int i = offset; i < answers.size() && i < offset + PAGE_SIZE; i++) {
            attendees.add(attendee(store, row, answers.get(i)));
        }
        return Reply.page(attendees, page(offset, answers.size()));
    }

    static JsonObject attendee(Store store, JsonObject event, JsonObject answer) {
        JsonObject attendee = new JsonObject();
        attendee.add("attendee", user(store, answer.get("userId").getAsInt()));
        attendee.add("rsvpStatus", answer.get("rsvpStatus"));
        attendee.add("additionalGuestsCount", answer.get("additionalGuestsCount"));
        attendee.addProperty("rsvpCount", coming(event));
        return attendee;
    }

    /** Those who answered yes to an event, with their guests. */
    static int coming(JsonObject event) {
        int count = 0;
        if (event.has("rsvps")) {
            for (JsonElement element : event.getAsJsonArray("rsvps")) {
                JsonObject answer = element.getAsJsonObject();
                if (answer.get("rsvpStatus").getAsInt() == 1) {
                    count += 1 + answer.get("additionalGuestsCount").getAsInt();
                }
            }
        }
        return count;
    }

    /** A content item's detail; opening it counts the caller's view. */
    private static Reply detail(Store store, Call call) {
        JsonObject row = store.find("contentItems", call.intField("id", 0));
        if (row == null) {
            return Reply.error(404, "The content was not found.");
        }
        int user = Router.userId(call);
        mark(store, row, "viewedBy", user, true);
        return Reply.data(content(store, row, user));
    }

    /**
     * Sets or clears the caller in one of a content row's user lists (likes, bookmarks) as the
     * request's flag says, and answers the item as it now is.
     */
    private static Reply toggle(Store store, Call call, String list, String flag) {
        JsonObject row = anyContent(store, call.intField("id", 0));
        if (row == null) {
            return Reply.error(404, "The content was not found.");
        }
        int user = Router.userId(call);
        mark(store, row, list, user, Boolean.parseBoolean(call.field(flag)));
        return Reply.data(anyContent(store, row, user));
    }

    /**
     * A bookmark set or cleared by the caller on what the id names in the one id space: a form
     * (its card's bookmark) or a content item, post or recognition.
     */
    private static Reply bookmark(Store store, Call call) {
        JsonObject form = store.find("surveyForms", call.intField("id", 0));
        return form != null ? SurveyRoutes.bookmark(store, form, call) : toggle(store, call, "bookmarkedBy", "isBookmark");
    }

    /**
     * The caller's bookmarked content and forms, newest first, as feed items: a form as
     * {"type": "survey", "data": interaction}, the rest as content.
     */
    private static Reply bookmarks(Store store, Call call) {
        int offset = call.intField("offset", 0);
        int user = Router.userId(call);
        JsonArray all = store.rows("contentItems");
        all.addAll(store.rows("surveyForms"));
        List<JsonObject> rows = newestFirst(all);
        rows.removeIf(row -> !holds(row, "bookmarkedBy", user));
        return feedPage(store, rows, offset, user);
    }

    /**
     * Stores the caller's flag of a content item, a social post or a recognition with its reason
     * (the request's type and comment); a request with flagged false takes the caller's flag back.
     */
    private static Reply flag(Store store, Call call) {
        int id = call.intField("id", 0);
        JsonObject row = anyContent(store, id);
        if (row == null) {
            return Reply.error(404, "The content was not found.");
        }
        int user = Router.userId(call);
        synchronized (store) {
            store.table("contentFlags").removeIf(f -> f.get("contentId").getAsInt() == id && f.get("userId").getAsInt() == user);
            if (!"false".equals(call.field("flagged"))) {
                JsonObject flag = new JsonObject();
                flag.addProperty("contentId", id);
                flag.addProperty("userId", user);
                flag.addProperty("type", call.intField("type", 0));
                flag.addProperty("comment", call.field("comment"));
                store.insert("contentFlags", flag);
            }
        }
        return Reply.data(anyContent(store, row, user));
    }

    /** A share of a content item, a social post or a recognition: its link, counted on the row. */
    private static Reply share(Store store, Call call) {
        int id = call.intField("id", 0);
        JsonObject row = anyContent(store, id);
        if (row == null) {
            return Reply.error(404, "The content was not found.");
        }
        synchronized (store) {
            row.addProperty("shareCount", row.has("shareCount") ? row.get("shareCount").getAsInt() + 1 : 1);
        }
        JsonObject share = new JsonObject();
        share.addProperty("id", row.get("shareCount").getAsInt());
        share.addProperty("shareLink", "https://" + call.header("host") + "/content/" + id);
        return Reply.data(share);
    }

    /** The users who liked a content item, a page of them, as the likes list reads them. */
    private static Reply likers(Store store, Call call) {
        JsonObject row = anyContent(store, call.intField("id", 0));
        if (row == null) {
            return Reply.error(404, "The content was not found.");
        }
        int offset = call.intField("offset", 0);
        JsonArray all = users(store, row, "likedBy");
        JsonArray users = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + PAGE_SIZE; i++) {
            users.add(all.get(i));
        }
        return Reply.page(users, page(offset, all.size()));
    }

    /**
     * A content item's comments, oldest first, each with its replies, a page by the page number
     * that the list sends as its offset (the list reads the page's total as the comment count).
     */
    private static Reply comments(Store store, Call call) {
        int id = call.intField("id", 0);
        int user = Router.userId(call);
        List<JsonObject> rows = store.where("contentComments",
                c -> c.get("contentId").getAsInt() == id && c.get("parentId").getAsInt() == 0);
        int offset = call.intField("offset", 0) * PAGE_SIZE;
        JsonArray comments = new JsonArray();
        for (JsonObject row : slice(rows, offset)) {
            comments.add(comment(store, row, user));
        }
        return Reply.page(comments, page(offset, rows.size()));
    }

    /**
     * Stores a comment (parent 0) or a reply under a comment, with the users it mentions, and
     * answers it as the app reads it.
     */
    private static Reply postComment(Store store, Call call, int parent) {
        int id = call.intField("id", 0);
        if (anyContent(store, id) == null) {
            return Reply.error(404, "The content was not found.");
        }
        if (parent != 0 && store.find("contentComments", parent) == null) {
            return Reply.error(404, "The comment was not found.");
        }
        String text = call.field("comment");
        JsonObject body = call.object();
        if ((text == null || text.trim().isEmpty()) && call.field("giphy") == null && !body.has("mediaIds")) {
            return Reply.error(400, "A comment needs some text.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("contentId", id);
        row.addProperty("parentId", parent);
        row.addProperty("userId", Router.userId(call));
        row.addProperty("comment", text);
        row.addProperty("commentedOn", now());
        row.add("mentionUsers", body.has("mentionUsers") && body.get("mentionUsers").isJsonArray()
                ? body.get("mentionUsers") : new JsonArray());
        row.add("medias", SocialRoutes.media(store, body.get("mediaIds")));
        row.add("likedBy", new JsonArray());
        row.addProperty("edited", false);
        row.addProperty("postedAsAdmin", Boolean.parseBoolean(call.field("postedAsAdmin")));
        store.insert("contentComments", row);
        return Reply.data(comment(store, row, Router.userId(call)));
    }

    /** Changes the text and the media of the caller's own comment or reply. */
    private static Reply editComment(Store store, Call call, String idField) {
        JsonObject row = store.find("contentComments", call.intField(idField, 0));
        if (row == null) {
            return Reply.error(404, "The comment was not found.");
        }
        if (row.get("userId").getAsInt() != Router.userId(call)) {
            return Reply.error(403, "Only its author may edit a comment.");
        }
        synchronized (store) {
            row.addProperty("comment", call.field("comment"));
            row.add("medias", SocialRoutes.media(store, call.object().get("mediaIds")));
            row.addProperty("edited", true);
        }
        return Reply.data(comment(store, row, Router.userId(call)));
    }

    /**
     * Deletes the caller's comment (with its replies) or reply; answers its id and the count of
     * comments left on the item, or under the parent for a reply.
     */
    private static Reply deleteComment(Store store, Call call, String idField) {
        int commentId = call.intField(idField, 0);
        JsonObject row = store.find("contentComments", commentId);
        if (row == null) {
            return Reply.error(404, "The comment was not found.");
        }
        if (row.get("userId").getAsInt() != Router.userId(call) && !call.user.get("isAdmin").getAsBoolean()) {
            return Reply.error(403, "Only its author may delete a comment.");
        }
        int contentId = row.get("contentId").getAsInt();
        int parent = row.get("parentId").getAsInt();
        synchronized (store) {
            store.table("contentComments").removeIf(c -> c.get("id").getAsInt() == commentId
                    || c.get("parentId").getAsInt() == commentId);
        }
        JsonObject deleted = new JsonObject();
        deleted.addProperty("id", commentId);
        deleted.addProperty("commentCount", store.where("contentComments",
                c -> c.get("contentId").getAsInt() == contentId && c.get("parentId").getAsInt() == 0).size());
        if (parent != 0) {
            JsonObject parentCount = new JsonObject();
            parentCount.addProperty("commentCount", store.where("contentComments",
                    c -> c.get("parentId").getAsInt() == parent).size());
            deleted.add("parent", parentCount);
        }
        return Reply.data(deleted);
    }

    /** A comment with all its replies. */
    private static Reply replies(Store store, Call call) {
        JsonObject row = store.find("contentComments", call.intField("commentId", 0));
        return row == null ? Reply.error(404, "The comment was not found.") : Reply.data(comment(store, row, Router.userId(call)));
    }

    /** Likes or unlikes a comment or a reply for the caller, as the request's flag says. */
    private static Reply likeComment(Store store, Call call) {
        JsonObject row = store.find("contentComments", call.intField("commentId", 0));
        if (row == null) {
            return Reply.error(404, "The comment was not found.");
        }
        mark(store, row, "likedBy", Router.userId(call), Boolean.parseBoolean(call.field("like")));
        return Reply.data(comment(store, row, Router.userId(call)));
    }

    /** The users who liked a comment. */
    private static Reply commentLikers(Store store, Call call) {
        JsonObject row = store.find("contentComments", call.intField("commentId", 0));
        if (row == null) {
            return Reply.error(404, "The comment was not found.");
        }
        JsonArray users = users(store, row, "likedBy");
        return Reply.page(users, page(0, users.size()));
    }

    /**
     * The users a comment may mention: those whose first or last name starts with the word typed
     * after the @, a page by the page number the app sends as its offset.
     */
    private static Reply mentionable(Store store, Call call) {
        String word = call.field("search") == null ? "" : call.field("search").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.where("users", row -> text(row, "firstName").toLowerCase().startsWith(word)
                || text(row, "lastName").toLowerCase().startsWith(word))) {
            found.add(user(store, row.get("id").getAsInt()));
        }
        int offset = call.intField("offset", 0) * PAGE_SIZE;
        JsonArray users = new JsonArray();
        slice(found, offset).forEach(users::add);
        return Reply.page(users, page(offset, found.size()));
    }

    /**
     * A comment or reply as the app's Comment and CommentReplies read it: the author, the
     * mentioned users, likes for the caller, and for a comment its replies and their count.
     */
    static JsonObject comment(Store store, JsonObject row, int user) {
        int id = row.get("id").getAsInt();
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.add("comment", row.get("comment"));
        comment.add("commentedOn", row.get("commentedOn"));
        comment.add("commentedBy", user(store, row.get("userId").getAsInt()));
        comment.add("mentionedUsers", row.get("mentionUsers"));
        comment.addProperty("isEdited", row.get("edited").getAsBoolean());
        comment.addProperty("postedAsAdmin", "true".equals(text(row, "postedAsAdmin")));
        comment.add("medias", row.has("medias") ? row.get("medias") : new JsonArray());
        comment.addProperty("liked", holds(row, "likedBy", user));
        comment.addProperty("likeCount", size(row, "likedBy"));
        int contentId = row.get("contentId").getAsInt();
        comment.addProperty("commentCount", store.where("contentComments",
                c -> c.get("contentId").getAsInt() == contentId && c.get("parentId").getAsInt() == 0).size());
        if (row.get("parentId").getAsInt() == 0) {
            JsonArray replies = new JsonArray();
            for (JsonObject reply : store.where("contentComments", c -> c.get("parentId").getAsInt() == id)) {
                replies.add(comment(store, reply, user));
            }
            comment.add("replies", replies);
            comment.addProperty("replyCount", replies.size());
        } else {
            JsonObject parent = new JsonObject();
            parent.addProperty("commentCount", store.where("contentComments",
                    c -> c.get("parentId").getAsInt() == row.get("parentId").getAsInt()).size());
            comment.add("parent", parent);
        }
        return comment;
    }

    /** The users of one of a row's user lists. */
    static JsonArray users(Store store, JsonObject row, String list) {
        JsonArray users = new JsonArray();
        if (row.has(list)) {
            for (JsonElement element : row.getAsJsonArray(list)) {
                users.add(user(store, element.getAsInt()));
            }
        }
        return users;
    }

    /** Adds the user to or takes them from one of a row's user lists. */
    static void mark(Store store, JsonObject row, String list, int user, boolean on) {
        synchronized (store) {
            JsonArray users = row.has(list) ? row.getAsJsonArray(list) : new JsonArray();
            JsonArray kept = new JsonArray();
            for (JsonElement element : users) {
                if (element.getAsInt() != user) {
                    kept.add(element);
                }
            }
            if (on) {
                kept.add(user);
            }
            row.add(list, kept);
        }
    }

    /** Whether a content row is of one of these categories (ids as text). */
    static boolean inCategories(JsonObject row, List<String> categories) {
        if (row.has("categoryIds")) {
            for (JsonElement id : row.getAsJsonArray("categoryIds")) {
                if (categories.contains(id.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The category ids of a list's request (a comma list), none when it names none. */
    static List<String> categories(Call call) {
        String ids = call.field("categoryIds");
        return ids == null || ids.isEmpty() ? List.of() : List.of(ids.split(","));
    }

    /**
     * The content published by now (a scheduled item waits for its time) and not expired (an
     * item leaves on its expiry), newest first.
     */
    static List<JsonObject> published(Store store) {
        List<JsonObject> rows = newestFirst(store.rows("contentItems"));
        String now = now();
        rows.removeIf(row -> text(row, "publishedOn").compareTo(now) > 0
                || (!text(row, "expiryOn").isEmpty() && text(row, "expiryOn").compareTo(now) <= 0));
        return rows;
    }

    /**
     * A page of rows from an item offset, each as a feed item: a form as {"type": "survey",
     * "data": interaction}, any other row as {"type": "content", "data": content}.
     */
    static Reply feedPage(Store store, List<JsonObject> rows, int offset, int user) {
        JsonArray items = new JsonArray();
        for (JsonObject row : slice(rows, offset)) {
            boolean form = store.find("surveyForms", row.get("id").getAsInt()) == row;
            JsonObject item = new JsonObject();
            item.addProperty("type", form ? "survey" : "content");
            item.add("data", form ? SurveyRoutes.interaction(row, user) : content(store, row, user));
            items.add(item);
        }
        return Reply.page(items, page(offset, rows.size()));
    }

    /** The rows of one page from an item offset. */
    static <T> List<T> slice(List<T> rows, int offset) {
        return rows.subList(Math.min(offset, rows.size()), Math.min(offset + PAGE_SIZE, rows.size()));
    }

    static List<JsonObject> newestFirst(JsonArray rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : rows) {
            list.add(row.getAsJsonObject());
        }
        list.sort((a, b) -> text(b, "publishedOn").compareTo(text(a, "publishedOn")));
        return list;
    }

    static JsonObject page(int offset, int total) {
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("total", total);
        page.addProperty("hasMore", offset + PAGE_SIZE < total);
        return page;
    }

    /**
     * A content item as the app's Content model reads it, for this user: liked, bookmarked and
     * viewed from the row's user lists, the counts from them and from the stored comments, its
     * latest comment (the card's and the detail's comment row), the author and the category from
     * their rows, and its tagged users (none where the row names none).
     */
    static JsonObject content(Store store, JsonObject row, int user) {
        JsonObject content = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            if (!List.of(ROW_ONLY).contains(field.getKey())) {
                content.add(field.getKey(), field.getValue());
            }
        }
        int id = row.get("id").getAsInt();
        content.addProperty("liked", holds(row, "likedBy", user));
        content.addProperty("likeStatus", holds(row, "likedBy", user) ? 1 : 0);
        content.addProperty("likeCount", size(row, "likedBy"));
        content.add("likedUsers", users(store, row, "likedBy"));
        content.addProperty("isBookmark", holds(row, "bookmarkedBy", user));
        content.addProperty("viewed", holds(row, "viewedBy", user));
        List<JsonObject> comments = store.where("contentComments",
                c -> c.get("contentId").getAsInt() == id && c.get("parentId").getAsInt() == 0);
        content.addProperty("commentCount", comments.size());
        JsonArray latest = new JsonArray();
        if (!comments.isEmpty()) {
            latest.add(comment(store, comments.get(comments.size() - 1), user));
        }
        content.add("comments", latest);
        content.addProperty("flagged", !store.where("contentFlags",
                f -> f.get("contentId").getAsInt() == id && f.get("userId").getAsInt() == user).isEmpty());
        if (row.has("rsvps")) {
            content.addProperty("rsvpCount", coming(row));
            JsonArray rsvpUsers = new JsonArray();
            for (JsonElement element : row.getAsJsonArray("rsvps")) {
                JsonObject answer = element.getAsJsonObject();
                if (answer.get("userId").getAsInt() == user) {
                    content.add("rsvpStatus", answer.get("rsvpStatus"));
                    content.add("additionalGuestsCount", answer.get("additionalGuestsCount"));
                }
                if (answer.get("rsvpStatus").getAsInt() == 1) {
                    rsvpUsers.add(user(store, answer.get("userId").getAsInt()));
                }
            }
            content.add("rsvpUsers", rsvpUsers);
        }
        if (row.has("categoryIds") && row.getAsJsonArray("categoryIds").size() > 0) {
            JsonObject category = store.find("contentCategories", row.getAsJsonArray("categoryIds").get(0).getAsInt());
            content.add("category", category);
        }
        content.add("createdBy", user(store, row.has("createdBy") ? row.get("createdBy").getAsInt() : 0));
        if (!content.has("taggedUsers")) {
            content.add("taggedUsers", new JsonArray());
        }
        content.add("permissions", permissions(store, row, user));
        return content;
    }

    /**
     * What the user may do with a content item: the hub's permissions of its kind (contentEvent
     * for an event, contentPost for the rest), those of one's own items or of others', and no
     * like where the item disables it; another user's item only may be flagged.
     */
    static JsonObject permissions(Store store, JsonObject row, int user) {
        JsonObject caller = store.find("users", user);
        JsonObject hub = caller == null ? null : store.find("hubs", "tenant", text(caller, "tenant"));
        JsonObject kind = hub == null ? new JsonObject() : hub.getAsJsonObject("appPermissions")
                .getAsJsonObject(row.get("type").getAsInt() == 2 ? "contentEvent" : "contentPost");
        boolean own = text(row, "createdBy").equals(String.valueOf(user));
        JsonObject permissions = new JsonObject();
        permissions.addProperty("canLike", allows(kind, "canLike") && !"true".equals(text(row, "disableLike")));
        permissions.addProperty("canComment", allows(kind, "canComment") || allows(kind, own ? "canCommentOnOwn" : "canCommentOnOther"));
        permissions.addProperty("canViewComment", allows(kind, "canViewComment")
                || allows(kind, own ? "canViewCommentsForOwn" : "canViewCommentsForOther"));
        permissions.addProperty("canFlag", !own && allows(kind, "canFlagUserSubmitted"));
        return permissions;
    }

    /** Whether a permissions object grants this one. */
    static boolean allows(JsonObject permissions, String name) {
        return permissions.has(name) && permissions.get(name).getAsBoolean();
    }

    /**
     * A row of the one id space of all content: a content item, a social post or a recognition
     * (the tables whose rows the app likes and comments on through the content actions).
     */
    static JsonObject anyContent(Store store, int id) {
        for (String table : new String[] {"contentItems", "socialPosts", "recognitions"}) {
            JsonObject row = store.find(table, id);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** A row of anyContent as the app reads it: a post, a recognition or a content item. */
    static JsonObject anyContent(Store store, JsonObject row, int user) {
        int id = row.get("id").getAsInt();
        if (store.find("socialPosts", id) == row) {
            return SocialRoutes.post(store, row, user);
        }
        return store.find("recognitions", id) == row ? SocialRoutes.recognition(store, row, user) : content(store, row, user);
    }

    /** A user as the app's UserData reads it: id, names and email, never the password. */
    static JsonObject user(Store store, int id) {
        JsonObject row = store.find("users", id);
        JsonObject user = new JsonObject();
        if (row == null) {
            return null;
        }
        user.addProperty("id", id);
        user.add("firstName", row.get("firstName"));
        user.add("lastName", row.get("lastName"));
        user.add("email", row.get("email"));
        user.add("preferredname", row.get("preferredName"));
        return user;
    }

    static boolean holds(JsonObject row, String list, int user) {
        if (!row.has(list)) {
            return false;
        }
        for (JsonElement element : row.getAsJsonArray(list)) {
            if (element.getAsInt() == user) {
                return true;
            }
        }
        return false;
    }

    static int size(JsonObject row, String list) {
        return row.has(list) ? row.getAsJsonArray(list).size() : 0;
    }

    /** The time now as the backend writes its dates: UTC, to the millisecond. */
    static String now() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
