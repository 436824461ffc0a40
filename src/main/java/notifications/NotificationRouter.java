package notifications;

/** A type app.network2.ServiceLocator looks up; no code uses a member of it. */
public interface NotificationRouter {
}
