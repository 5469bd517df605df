package pellerix.staar7th.configs;

/**
 * App settings: the score server, the app's tokens on it, billing and premium settings.
 */
public class Config {

    // Number of premium questions a premium account unlocks; shown in the premium offers.
    public int premiumQuestionCount = 9;

    /**
     * The score server (stubs/score-server) on this machine; the system property
     * staar7th.server.url points it elsewhere.
     */
    public String getUrl() {
        // Without the property the default address is used. The property value is returned as
        // given, with no check.
        return System.getProperty("staar7th.server.url", "http://127.0.0.1:8642");
    }

    // This app's token on the score server and the token that lets it register users there.
    public String getAppToken() {
        // Fixed values, unlike the server address; nothing here lets the environment change them.
        return "staar7th-app";
    }

    public String getRegisterToken() {
        return "staar7th-register";
    }

    // No licence key. A placeholder, not an empty string: the billing library skips the signature
    // check for an empty key, while this one fails it, so no purchase is taken as verified.
    public String getGoogleSecret() {
        return "NO_LICENSE_KEY";
    }

    // Premium tests stay locked for non-premium users.
    public boolean isPremiumTestsForFree() {
        return false;
    }

    /**
     * Reads the public field, so a value assigned to premiumQuestionCount is what callers get.
     */
    public int getPremiumQuestionCount() {
        return premiumQuestionCount;
    }
}
