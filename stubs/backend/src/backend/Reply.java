package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** A route's answer: status, content type and body. */
public final class Reply {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Any JSON value, as it is. */
    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8",
                GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The app's BaseModel with its data: {"data": ..., "errors": [], "errorCode": 0}. The empty
     * errors list makes a reply without data valid too (BaseModel.isValid).
     */
    public static Reply data(Object data) {
        return json(200, model(data));
    }

    /** A BaseModel with data and its page: {"data": [...], "page": {...}}. */
    public static Reply page(Object data, JsonObject page) {
        JsonObject model = model(data);
        model.add("page", page);
        return json(200, model);
    }

    public static JsonObject model(Object data) {
        JsonObject model = new JsonObject();
        model.add("data", GSON.toJsonTree(data));
        model.add("errors", new com.google.gson.JsonArray());
        model.addProperty("errorCode", 0);
        return model;
    }

    /** A BaseModel that carries the backend's error: errors, errorMessage and errorCode. */
    public static Reply error(int status, String message) {
        JsonObject model = new JsonObject();
        model.add("data", null);
        com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
        errors.add(message);
        model.add("errors", errors);
        model.addProperty("errorMessage", message);
        model.addProperty("errorCode", status);
        model.addProperty("message", message);
        return json(status, model);
    }

    /**
     * The backend's refusal of what was asked (an unknown key, a missing field): a BaseModel with
     * the error under HTTP 200, which the app shows as the backend's message.
     */
    public static Reply invalid(String message) {
        Reply error = error(200, message);
        return new Reply(200, error.contentType, error.body);
    }

    public static Reply html(String page) {
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply file(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes);
    }
}
