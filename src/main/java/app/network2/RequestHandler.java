package app.network2;

/** Implemented by classes that can handle Requests */
public interface RequestHandler {
    /**
     * Takes any Request subtype and answers it with a Response2.
     */
    Response2 handle(Request req);
}
