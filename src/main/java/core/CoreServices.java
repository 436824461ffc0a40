package core;

/** The one instance of the core services, handed to app.settings.SettingsManager. */
public class CoreServices {

    private static final CoreServices instance = new CoreServices();

    public static CoreServices getInstance() {
        return instance;
    }
}
