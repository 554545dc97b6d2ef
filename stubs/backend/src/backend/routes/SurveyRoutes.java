package backend.routes;

import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;
import backend.Tokens;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Routes of surveys, forms, quizzes and approvals. The hub's surveys, forms and
 * quizzes stand in the seed's table surveyForms, each with its sections of questions; what a user
 * submits is stored in surveySubmissions, a quiz is graded against the answers the seed marks
 * correct, and a form that needs approval keeps its submissions pending (approvalStatus 0) until
 * an approver approves (1) or rejects (2) them. The approvals list them with the recognitions
 * and posts that the social routes keep for approval (status 2), which an administrator
 * approves (1) or rejects (6) here too.
 */
public final class SurveyRoutes implements Routes {

    /** Rows a page of the interactions list holds. */
    private static final int PAGE_SIZE = 10;
    /** The approvals list's status filter, in the app's content status codes. */
    private static final int CONTENT_APPROVED = 1;
    private static final int CONTENT_NEEDS_APPROVAL = 2;
    private static final int CONTENT_REJECTED = 6;
    /** The approvals list's types: a post, a recognition, a form submission. */
    private static final int APPROVAL_TYPE_POST = 4;
    private static final int APPROVAL_TYPE_RECOGNITION = 7;
    private static final int APPROVAL_TYPE_FORM = 9;

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.api("GET", "/app/forms", call -> list(store, call));
        router.api("GET", "/app/forms/{id}", call -> details(store, call));
        router.api("GET", "/app/forms/user", call -> users(store, call, store.where("users", row -> true)));
        router.api("GET", "/app/user/{id}/reportees", call -> users(store, call, reportees(store, call.intField("id", 0))));
        router.api("GET", "/app/forms/{id}/summary", call -> summary(store, call));
        router.api("POST", "/app/forms/{id}", call -> submit(store, call));
        router.api("GET", "/app/forms/{id}/submissions", call -> submissions(store, call, null));
        router.api("GET", "/app/forms/{id}/submissions/{userId}",
                call -> submissions(store, call, call.intField("userId", 0)));
        router.api("GET", "/app/forms/{id}/submissions/approval/{submissionId}", call -> approvalSubmission(store, call));
        router.api("POST", "/app/forms/{id}/submissions/approval/{submissionId}", call -> decide(store, call));
        router.api("GET", "/app/approvals", call -> approvals(store, call));
        router.api("GET", "/app/approvals/count", call -> approvalsCount(store, call));
        router.api("GET", "/app/recognition/{id}/approval", call -> reviewed(store, call, "recognitions"));
        router.api("GET", "/app/admin/content/{id}/approval", call -> reviewed(store, call, "socialPosts"));
        router.api("PATCH", "/app/recognition/{id}", call -> review(store, call));
        router.open("GET", "/surveys/web/{id}", call -> webSurvey(store, call));
        router.api("POST", "/app/media/signed-url", call -> signedUrls(store, call));
        router.open("PUT", "/files/surveys/{key}", call -> upload(store, call));
        router.open("GET", "/files/surveys/{key}", call -> uploaded(store, call));
    }

    /**
     * The hub's interactions of one type (10 survey, 9 form, 11 quiz, the app's list type of the
     * menu), newest first, a page at a time; offset is the page number the app sends.
     */
    private static Reply list(Store store, Call call) {
        int type = call.intField("type", 0);
        int page = call.intField("offset", 0);
        List<JsonObject> forms = store.where("surveyForms", form -> type == 0 || form.get("type").getAsInt() == type);
        forms.sort((a, b) -> b.get("publishedOn").getAsString().compareTo(a.get("publishedOn").getAsString()));
        JsonArray rows = new JsonArray();
        int from = Math.min(page * PAGE_SIZE, forms.size());
        int to = Math.min(from + PAGE_SIZE, forms.size());
        for (JsonObject form : forms.subList(from, to)) {
            rows.add(interaction(form, Router.userId(call)));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", page);
        paging.addProperty("total", forms.size());
        paging.addProperty("hasMore", to < forms.size());
        return Reply.page(rows, paging);
    }

    /** One interaction with its sections and questions, as the welcome and survey screens read it. */
    private static Reply details(Store store, Call call) {
        JsonObject form = store.find("surveyForms", call.intField("id", 0));
        if (form == null) {
            return Reply.error(404, "This interaction is no longer available.");
        }
        return Reply.data(interaction(form, Router.userId(call)));
    }

    /**
     * The interaction with every stored answer counted: each question's answers carry in rank how
     * many submissions chose them, and submissionAnalytics holds the questions with all the text
     * answers given.
     */
    private static Reply summary(Store store, Call call) {
        JsonObject form = store.find("surveyForms", call.intField("id", 0));
        if (form == null) {
            return Reply.error(404, "This interaction is no longer available.");
        }
        JsonObject view = view(form);
        List<JsonObject> stored = store.where("surveySubmissions",
                row -> row.get("surveyId").getAsInt() == form.get("id").getAsInt());
        for (JsonObject question : questions(view)) {
            int questionId = question.get("id").getAsInt();
            JsonArray texts = new JsonArray();
            for (JsonElement option : array(question, "answers")) {
                int count = 0;
                for (JsonObject row : stored) {
                    JsonObject answer = answerOf(row, questionId);
                    if (answer != null && ids(answer, "answerIds").contains(option.getAsJsonObject().get("id").getAsInt())) {
                        count++;
                    }
                }
                option.getAsJsonObject().addProperty("rank", count);
            }
            for (JsonObject row : stored) {
                JsonObject answer = answerOf(row, questionId);
                if (answer != null && answer.has("value") && !answer.get("value").isJsonNull()) {
                    JsonObject text = new JsonObject();
                    text.add("answerText", answer.get("value"));
                    texts.add(text);
                }
            }
            question.add("submittedAnswers", texts);
        }
        JsonObject analytics = new JsonObject();
        analytics.add("questions", questionArray(view));
        view.add("submissionAnalytics", analytics);
        return Reply.data(view);
    }

    /**
     * Stores the user's answers to an interaction and answers the result: the form's message, and
     * for a quiz each question graded (isCorrect, the submitted and the correct answers) and
     * whether the correct answers reach the quiz's pass count. A mandatory question without an
     * answer, or an answer to a question the interaction lacks, is refused.
     */
    private static Reply submit(Store store, Call call) {
        JsonObject form = store.find("surveyForms", call.intField("id", 0));
        if (form == null) {
            return Reply.error(404, "This interaction is no longer available.");
        }
        JsonObject body = call.object();
        JsonArray answers = array(body, "answers");
        Set<Integer> known = new HashSet<>();
        for (JsonObject question : questions(form)) {
            known.add(question.get("id").getAsInt());
        }
        for (JsonElement answer : answers) {
            if (!known.contains(answer.getAsJsonObject().get("questionId").getAsInt())) {
                return Reply.error(400, "The answers do not match this interaction.");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("surveyId", form.get("id").getAsInt());
        row.addProperty("userId", Router.userId(call));
        for (JsonObject question : questions(form)) {
            if (question.get("mandatory").getAsBoolean() && question.get("questionType").getAsInt() != 0
                    && !answered(answerOf(answersRow(answers), question.get("id").getAsInt()))) {
                return Reply.error(400, "Please answer: " + question.get("questionText").getAsString());
            }
        }
        if (body.has("submittedFor") && !body.get("submittedFor").isJsonNull()) {
            row.add("submittedFor", body.get("submittedFor"));
        }
        row.addProperty("submittedOn", ContentRoutes.now());
        row.add("timeTaken", body.get("timeTaken"));
        row.add("answers", answers);
        if (form.has("needsApproval") && form.get("needsApproval").getAsBoolean()) {
            row.addProperty("approvalStatus", 0);
        }
        synchronized (store) {
            store.insert("surveySubmissions", row);
        }

        JsonObject result = new JsonObject();
        JsonObject show = form.getAsJsonObject("showResultToUser");
        result.add("consolidatedSubmissions", show.get("consolidatedSubmissions"));
        result.add("individualSubmissions", show.get("individualSubmissions"));
        result.addProperty("showLeaderBoard", false);
        JsonArray graded = new JsonArray();
        int correct = 0;
        if (form.get("type").getAsInt() == 11) {
            for (JsonObject question : questions(form)) {
                JsonObject copy = question.deepCopy();
                Set<Integer> chosen = ids(answerOf(row, question.get("id").getAsInt()), "answerIds");
                JsonArray submitted = new JsonArray();
                JsonArray right = new JsonArray();
                Set<Integer> rightIds = new HashSet<>();
                for (JsonElement option : array(question, "answers")) {
                    JsonObject answer = option.getAsJsonObject();
                    if (chosen.contains(answer.get("id").getAsInt())) {
                        submitted.add(answer.deepCopy());
                    }
                    if (answer.has("correct") && answer.get("correct").getAsBoolean()) {
                        right.add(answer.deepCopy());
                        rightIds.add(answer.get("id").getAsInt());
                    }
                }
                boolean isCorrect = !rightIds.isEmpty() && rightIds.equals(chosen);
                if (isCorrect) {
                    correct++;
                }
                copy.addProperty("isCorrect", isCorrect);
                copy.add("submittedAnswers", submitted);
                copy.add("correctAnswers", right);
                graded.add(copy);
            }
        }
        result.addProperty("isPass", form.has("passCount") && correct >= form.get("passCount").getAsInt());
        result.add("quesions", graded);

        JsonObject reply = new JsonObject();
        reply.addProperty("survey_id", form.get("id").getAsInt());
        reply.add("id", row.get("id"));
        reply.addProperty("message", form.has("message") ? form.get("message").getAsString()
                : form.get("type").getAsInt() == 11 ? correct + " of " + graded.size() + " answers are correct." : "Thank you!");
        reply.add("result", result);
        return Reply.data(reply);
    }

    /**
     * The stored submissions of an interaction, newest first: those of one user when userId is
     * given, else the caller's own; an administrator sees everybody's.
     */
    private static Reply submissions(Store store, Call call, Integer userId) {
        JsonObject form = store.find("surveyForms", call.intField("id", 0));
        if (form == null) {
            return Reply.error(404, "This interaction is no longer available.");
        }
        JsonObject caller = call.user;
        boolean admin = caller.has("isAdmin") && caller.get("isAdmin").getAsBoolean();
        int own = Router.userId(call);
        List<JsonObject> rows = store.where("surveySubmissions", row -> row.get("surveyId").getAsInt() == form.get("id").getAsInt()
                && (userId != null ? row.get("userId").getAsInt() == userId : admin || row.get("userId").getAsInt() == own));
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            list.add(submission(store, form, rows.get(i), call));
        }
        return Reply.data(list);
    }

    /** A submission waiting for the approver: the form with the one submission in submissionAnalytics. */
    private static Reply approvalSubmission(Store store, Call call) {
        JsonObject form = store.find("surveyForms", call.intField("id", 0));
        JsonObject row = store.find("surveySubmissions", call.intField("submissionId", 0));
        if (form == null || row == null || row.get("surveyId").getAsInt() != form.get("id").getAsInt()) {
            return Reply.error(404, "This submission is no longer available.");
        }
        JsonObject view = view(form);
        view.add("submissionAnalytics", submission(store, form, row, call));
        return Reply.data(view);
    }

    /**
     * Approves (approvalStatus 1) or rejects (2) a pending submission of a form that needs
     * approval; only an administrator may, and only once.
     */
    private static Reply decide(Store store, Call call) {
        JsonObject row = store.find("surveySubmissions", call.intField("submissionId", 0));
        int status = call.intField("approvalStatus", -1);
        if (row == null || row.get("surveyId").getAsInt() != call.intField("id", 0) || !row.has("approvalStatus")) {
            return Reply.error(404, "This submission is no longer available.");
        }
        if (!call.user.get("isAdmin").getAsBoolean()) {
            return Reply.error(403, "You cannot approve this submission.");
        }
        if (status != 1 && status != 2) {
            return Reply.error(400, "Unknown approval status " + status);
        }
        synchronized (store) {
            if (row.get("approvalStatus").getAsInt() != 0) {
                return Reply.error(409, "This submission has already been reviewed.");
            }
            row.addProperty("approvalStatus", status);
            row.addProperty("approvalStatusChanged", ContentRoutes.now());
            row.addProperty("approvalStatusChangedBy", Router.userId(call));
        }
        return Reply.data(approvalOf(store, row, call.user));
    }

    /**
     * What waits for an administrator's approval or was decided: the submissions of forms that
     * need approval, the recognitions and the posts kept for approval, of the type the app asks
     * for (contentType: 9, 7 or 4; all without one), filtered by status (the app's content codes:
     * 2 waiting, 1 approved, 6 rejected), newest first, a page at a time.
     */
    private static Reply approvals(Store store, Call call) {
        if (!call.user.get("isAdmin").getAsBoolean()) {
            return Reply.data(new JsonArray());
        }
        int status = call.intField("status", CONTENT_NEEDS_APPROVAL);
        int type = call.intField("contentType", 0);
        int page = call.intField("offset", 0);
        List<JsonObject> newest = new ArrayList<>();
        if (type == 0 || type == APPROVAL_TYPE_FORM) {
            for (JsonObject row : store.where("surveySubmissions", row -> row.has("approvalStatus") && contentStatus(row) == status)) {
                newest.add(formApproval(store, row));
            }
        }
        if (type == 0 || type == APPROVAL_TYPE_RECOGNITION) {
            for (JsonObject row : store.where("recognitions", row -> reviewStatus(row) == status)) {
                JsonObject template = store.find("recognitionTypes", row.get("templateId").getAsInt());
                newest.add(approval(store, row, APPROVAL_TYPE_RECOGNITION, template.get("id"), template.get("title"), row.get("publishedOn")));
            }
        }
        if (type == 0 || type == APPROVAL_TYPE_POST) {
            for (JsonObject row : store.where("socialPosts", row -> reviewStatus(row) == status)) {
                newest.add(approval(store, row, APPROVAL_TYPE_POST, row.get("channelId"), row.get("postText"), row.get("postedOn")));
            }
        }
        newest.sort((a, b) -> b.get("submittedOn").getAsString().compareTo(a.get("submittedOn").getAsString()));
        int from = Math.min(page * PAGE_SIZE, newest.size());
        int to = Math.min(from + PAGE_SIZE, newest.size());
        JsonArray list = new JsonArray();
        newest.subList(from, to).forEach(list::add);
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", page);
        paging.addProperty("total", newest.size());
        paging.addProperty("hasMore", to < newest.size());
        return Reply.page(list, paging);
    }

    /** A form submission as the approvals list reads it: the form, the submission, who and when. */
    private static JsonObject formApproval(Store store, JsonObject row) {
        JsonObject form = store.find("surveyForms", row.get("surveyId").getAsInt());
        JsonObject approval = new JsonObject();
        approval.add("id", row.get("surveyId"));
        approval.add("relatedId", row.get("id"));
        approval.addProperty("type", APPROVAL_TYPE_FORM);
        approval.add("title", form.get("title"));
        approval.add("submittedBy", user(store, row.get("userId").getAsInt()));
        if (row.has("approvalStatusChangedBy")) {
            approval.add("reviewedBy", user(store, row.get("approvalStatusChangedBy").getAsInt()));
        }
        approval.add("submittedOn", row.get("submittedOn"));
        approval.addProperty("status", contentStatus(row));
        return approval;
    }

    /**
     * A recognition or a post as the approvals list reads it: the item (id), the recognition type
     * or channel that made it need approval (relatedId), its title, who and when.
     */
    private static JsonObject approval(Store store, JsonObject row, int type, JsonElement related, JsonElement title,
                                       JsonElement submittedOn) {
        JsonObject approval = new JsonObject();
        approval.add("id", row.get("id"));
        approval.add("relatedId", related);
        approval.addProperty("type", type);
        approval.add("title", title);
        approval.add("submittedBy", user(store, row.get("userId").getAsInt()));
        if (row.has("reviewedBy")) {
            approval.add("reviewedBy", user(store, row.get("reviewedBy").getAsInt()));
        }
        approval.add("submittedOn", submittedOn);
        approval.add("status", row.get("status"));
        return approval;
    }

    /** The status of a recognition or a post that went through approval; 0 for one that needed none. */
    private static int reviewStatus(JsonObject row) {
        return row.has("status") ? row.get("status").getAsInt() : 0;
    }

    /**
     * How many form submissions, recognitions and posts wait for the caller's approval: none for
     * a user who may not decide them (only an administrator may).
     */
    private static Reply approvalsCount(Store store, Call call) {
        boolean admin = call.user.get("isAdmin").getAsBoolean();
        int forms = store.where("surveySubmissions",
                row -> admin && row.has("approvalStatus") && row.get("approvalStatus").getAsInt() == 0).size();
        int recognitions = store.where("recognitions", row -> admin && reviewStatus(row) == CONTENT_NEEDS_APPROVAL).size();
        int posts = store.where("socialPosts", row -> admin && reviewStatus(row) == CONTENT_NEEDS_APPROVAL).size();
        JsonObject count = new JsonObject();
        count.addProperty("totalPendingApprovalCount", forms + recognitions + posts);
        count.addProperty("pendingFormsApprovalCount", forms);
        count.addProperty("pendingRecognitionsApprovalCount", recognitions);
        count.addProperty("pendingPostsApprovalCount", posts);
        return Reply.data(count);
    }

    /**
     * A recognition or a post that went through approval, as its feed gives it, with its status
     * and reviewer: the detail that an approval opens, which reads a post as a content of the
     * social type (8) whose description is the post's text.
     */
    private static Reply reviewed(Store store, Call call, String table) {
        JsonObject row = store.find(table, call.intField("id", 0));
        if (row == null || !row.has("status")) {
            return Reply.error(404, "This item is not waiting for approval.");
        }
        JsonObject content = ContentRoutes.anyContent(store, row, Router.userId(call));
        if (table.equals("socialPosts")) {
            content.addProperty("type", 8);
            content.add("description", row.get("postText"));
        }
        return Reply.data(content);
    }

    /**
     * Approves (1) or rejects (6) a recognition or a post that waits for approval, by the bare
     * status the app sends; only an administrator may, and only once. The item keeps its
     * reviewer and is answered as its feed gives it.
     */
    private static Reply review(Store store, Call call) {
        JsonObject row = store.find("recognitions", call.intField("id", 0));
        if (row == null) {
            row = store.find("socialPosts", call.intField("id", 0));
        }
        JsonElement body = call.json();
        int status = body.isJsonPrimitive() ? body.getAsInt() : -1;
        if (row == null || !row.has("status")) {
            return Reply.error(404, "This item is not waiting for approval.");
        }
        if (!call.user.get("isAdmin").getAsBoolean()) {
            return Reply.error(403, "You cannot approve this item.");
        }
        if (status != CONTENT_APPROVED && status != CONTENT_REJECTED) {
            return Reply.error(400, "Unknown approval status " + status);
        }
        synchronized (store) {
            if (row.get("status").getAsInt() != CONTENT_NEEDS_APPROVAL) {
                return Reply.error(409, "This item has already been reviewed.");
            }
            row.addProperty("status", status);
            row.addProperty("reviewedBy", Router.userId(call));
        }
        return Reply.data(ContentRoutes.anyContent(store, row, Router.userId(call)));
    }

    /**
     * Upload slots for the files a user is about to send (a survey's upload or signature
     * answer): one stored media row a name, with its id and the signed address the file is put to.
     */
    private static Reply signedUrls(Store store, Call call) {
        JsonObject request = call.object();
        JsonArray items = new JsonArray();
        for (JsonElement name : array(request, "mediaNames")) {
            JsonObject media = new JsonObject();
            media.addProperty("key", UUID.randomUUID().toString());
            media.add("fileName", name);
            media.add("module", request.get("module"));
            media.add("location", request.get("location"));
            media.addProperty("userId", Router.userId(call));
            media.addProperty("size", -1);
            synchronized (store) {
                store.insert("surveyMedia", media);
            }
            JsonObject item = new JsonObject();
            item.add("mediaId", media.get("id"));
            item.add("key", media.get("key"));
            item.add("fileName", name);
            item.addProperty("signedUrl", "https://" + call.header("host") + "/files/surveys/" + media.get("key").getAsString());
            items.add(item);
        }
        return Reply.data(items);
    }

    /** A file put to its signed address: the media row keeps its size, type and bytes. */
    private static Reply upload(Store store, Call call) {
        JsonObject media = store.find("surveyMedia", "key", call.field("key"));
        if (media == null) {
            return Reply.error(403, "This upload address is not valid.");
        }
        synchronized (store) {
            media.addProperty("size", call.body.length);
            media.addProperty("contentType", call.header("content-type"));
            media.addProperty("bytes", Base64.getEncoder().encodeToString(call.body));
        }
        return Reply.json(200, new JsonObject());
    }

    /** A file put to its signed address, served at that address (a submission's photo or signature). */
    private static Reply uploaded(Store store, Call call) {
        JsonObject media = store.find("surveyMedia", "key", call.field("key"));
        if (media == null || !media.has("bytes")) {
            return Reply.error(404, "No file " + call.field("key"));
        }
        return Reply.file(media.get("contentType").isJsonNull() ? "application/octet-stream" : media.get("contentType").getAsString(),
                Base64.getDecoder().decode(media.get("bytes").getAsString()));
    }

    /**
     * The page of a survey answered on the web, for the user whose access token the app adds to
     * the link (t): the survey's title and excerpt.
     */
    private static Reply webSurvey(Store store, Call call) {
        JsonObject form = store.find("surveyForms", call.intField("id", 0));
        if (form == null) {
            return Reply.error(404, "No such survey");
        }
        if (Tokens.userOf(store, call.field("t")) == null) {
            return Reply.error(401, "Unauthorized");
        }
        return Reply.html("<!DOCTYPE html><html><body><h1>" + form.get("title").getAsString() + "</h1>"
                + "<p>" + form.get("excerpt").getAsString() + "</p></body></html>");
    }

    /**
     * An interaction as the app reads it: the seed row less the stand-in's own members (the
     * correct answers, the pass count, the approval flag, the users who bookmarked it).
     */
    private static JsonObject view(JsonObject form) {
        JsonObject view = form.deepCopy();
        view.remove("passCount");
        view.remove("needsApproval");
        view.remove("bookmarkedBy");
        for (JsonObject question : questions(view)) {
            for (JsonElement answer : array(question, "answers")) {
                answer.getAsJsonObject().remove("correct");
            }
        }
        return view;
    }

    /** An interaction as a user's lists and cards read it: its view with whether the user bookmarked it. */
    static JsonObject interaction(JsonObject form, int user) {
        JsonObject interaction = view(form);
        interaction.addProperty("isBookmark", ContentRoutes.holds(form, "bookmarkedBy", user));
        return interaction;
    }

    /**
     * Sets or clears the caller's bookmark of a form (its card's bookmark, isBookmark) and answers
     * the interaction as it now is.
     */
    static Reply bookmark(Store store, JsonObject form, Call call) {
        int user = Router.userId(call);
        ContentRoutes.mark(store, form, "bookmarkedBy", user, Boolean.parseBoolean(call.field("isBookmark")));
        return Reply.data(interaction(form, user));
    }

    /**
     * A stored submission as the app's SubmissionModel: who, when, each question answered with the
     * answers given (options, text, the departments and locations picked, an uploaded file's
     * address); a question left unanswered is left out, as SubmissionAdapter reads each one's first answer.
     */
    private static JsonObject submission(Store store, JsonObject form, JsonObject row, Call call) {
        JsonObject model = new JsonObject();
        model.add("id", row.get("id"));
        model.add("submittedBy", user(store, row.get("userId").getAsInt()));
        model.add("submittedOn", row.get("submittedOn"));
        JsonArray questions = new JsonArray();
        for (JsonObject question : questions(view(form))) {
            JsonObject answer = answerOf(row, question.get("id").getAsInt());
            JsonArray given = new JsonArray();
            if (answer != null) {
                Set<Integer> chosen = ids(answer, "answerIds");
                for (JsonElement option : array(question, "answers")) {
                    if (chosen.contains(option.getAsJsonObject().get("id").getAsInt())) {
                        given.add(option.getAsJsonObject().deepCopy());
                    }
                }
                if (answer.has("value") && !answer.get("value").isJsonNull()) {
                    JsonObject text = new JsonObject();
                    text.add("answerText", answer.get("value"));
                    given.add(text);
                }
                if (answer.has("comment") && !answer.get("comment").isJsonNull()) {
                    question.add("comment", answer.get("comment"));
                }
                JsonObject file = answer.has("mediaId") ? store.find("surveyMedia", answer.get("mediaId").getAsInt()) : null;
                if (file != null) {
                    JsonObject media = new JsonObject();
                    media.addProperty("imageUrl", "https://" + call.header("host") + "/files/surveys/" + file.get("key").getAsString());
                    JsonObject upload = new JsonObject();
                    upload.add("media", media);
                    given.add(upload);
                }
                if (answer.has("departmentIds") || answer.has("locationIds")) {
                    JsonObject places = new JsonObject();
                    places.add("departments", picked(store, "departments", ids(answer, "departmentIds")));
                    places.add("locations", picked(store, "locations", ids(answer, "locationIds")));
                    given.add(places);
                }
            }
            if (!given.isEmpty()) {
                question.add("answers", given);
                questions.add(question);
            }
        }
        model.add("questions", questions);
        if (row.has("approvalStatus")) {
            model.add("surveySubmissionApprovalVO", approvalOf(store, row, call.user));
        }
        return model;
    }

    /** A submission's approval state; an administrator may approve one still pending. */
    private static JsonObject approvalOf(Store store, JsonObject row, JsonObject caller) {
        JsonObject approval = new JsonObject();
        int status = row.get("approvalStatus").getAsInt();
        approval.addProperty("approvalCanApprove", status == 0 && caller.get("isAdmin").getAsBoolean());
        approval.addProperty("approvalStatus", status);
        if (row.has("approvalStatusChangedBy")) {
            approval.add("approvalStatusChanged", row.get("approvalStatusChanged"));
            approval.add("approvalStatusChangedBy", user(store, row.get("approvalStatusChangedBy").getAsInt()));
        }
        return approval;
    }

    /** A submission's approval state in the content status codes of the approvals list. */
    private static int contentStatus(JsonObject row) {
        int status = row.get("approvalStatus").getAsInt();
        return status == 1 ? CONTENT_APPROVED : status == 2 ? CONTENT_REJECTED : CONTENT_NEEDS_APPROVAL;
    }

    /**
     * The users whose names hold the search text (any case), as the form's people pick and the
     * reportee pick list them, a page at a time; offset is the page number the app sends.
     */
    private static Reply users(Store store, Call call, List<JsonObject> rows) {
        String search = call.field("search") == null ? "" : call.field("search").trim().toLowerCase();
        int page = call.intField("offset", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            String name = row.get("firstName").getAsString() + " " + row.get("lastName").getAsString();
            if (name.toLowerCase().contains(search)) {
                found.add(user(store, row.get("id").getAsInt()));
            }
        }
        JsonArray list = new JsonArray();
        int from = Math.min(page * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        found.subList(from, to).forEach(list::add);
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", page);
        paging.addProperty("total", found.size());
        paging.addProperty("hasMore", to < found.size());
        return Reply.page(list, paging);
    }

    /** The users who report to a manager, by the seed's table surveyReportees. */
    private static List<JsonObject> reportees(Store store, int managerId) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject link : store.where("surveyReportees", row -> row.get("managerId").getAsInt() == managerId)) {
            JsonObject user = store.find("users", link.get("reporteeId").getAsInt());
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** A user of the hub as the app's UserData: id and names, never the password. */
    private static JsonObject user(Store store, int id) {
        JsonObject row = store.find("users", id);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        if (row != null) {
            user.add("firstName", row.get("firstName"));
            user.add("lastName", row.get("lastName"));
            user.add("email", row.get("email"));
        }
        return user;
    }

    private static List<JsonObject> questions(JsonObject form) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement section : array(form, "section")) {
            for (JsonElement question : array(section.getAsJsonObject(), "questions")) {
                list.add(question.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonArray questionArray(JsonObject form) {
        JsonArray array = new JsonArray();
        questions(form).forEach(array::add);
        return array;
    }

    private static JsonArray array(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject answersRow(JsonArray answers) {
        JsonObject row = new JsonObject();
        row.add("answers", answers);
        return row;
    }

    /** The rows of a table whose ids an answer picked, in the table's order. */
    private static JsonArray picked(Store store, String table, Set<Integer> ids) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : store.where(table, row -> ids.contains(row.get("id").getAsInt()))) {
            rows.add(row.deepCopy());
        }
        return rows;
    }

    /** The answer a stored submission gives to one question, or null. */
    private static JsonObject answerOf(JsonObject row, int questionId) {
        for (JsonElement answer : array(row, "answers")) {
            if (answer.getAsJsonObject().get("questionId").getAsInt() == questionId) {
                return answer.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether an answer holds anything: a value, chosen options, picked people or places, media. */
    private static boolean answered(JsonObject answer) {
        if (answer == null) {
            return false;
        }
        if (answer.has("value") && !answer.get("value").isJsonNull() && !answer.get("value").getAsString().isEmpty()) {
            return true;
        }
        if (answer.has("mediaId") && !answer.get("mediaId").isJsonNull() && answer.get("mediaId").getAsInt() != 0) {
            return true;
        }
        if (answer.has("other") && !answer.get("other").isJsonNull() && !answer.get("other").getAsString().isEmpty()) {
            return true;
        }
        for (String name : new String[]{"answerIds", "userIds", "departmentIds", "locationIds"}) {
            if (!ids(answer, name).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Set<Integer> ids(JsonObject answer, String name) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : array(answer, name)) {
            ids.add(id.getAsInt());
        }
        return ids;
    }
}
