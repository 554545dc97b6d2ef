package backend;

/** Answers one call of a route. */
public interface Handler {
    Reply handle(Call call) throws Exception;
}
