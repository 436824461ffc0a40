package abbi.io.abbisdk;

/**
 * Attributes the server sets for this session; conditions read them like private attributes.
 */
public class AttributeStore {
    private static final AttributeStore instance = new AttributeStore();

    public static AttributeStore getInstance() {
        return instance;
    }

    public void set(String key, Object value) {
        SdkCore.getInstance().getUser().getPrivateAttributes().put(key, value);
    }
}
