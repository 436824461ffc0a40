package app.resources;

/**
 * The signed-in driver as the support chat knows him: user id, e-mail and the name shown to the
 * agents. Built with Builder and handed to SessionManager.registerListener.
 */
public final class SessionListener {

    public final String userId;
    public final String email;
    public final String displayName;

    private SessionListener(Builder builder) {
        this.userId = builder.userId;
        this.email = builder.email;
        this.displayName = builder.displayName;
    }

    public static final class Builder {
        private final String userId;
        private final String email;
        private String displayName = "";

        public Builder(String userId, String email) {
            this.userId = userId;
            this.email = email;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public SessionListener build() {
            return new SessionListener(this);
        }
    }
}
