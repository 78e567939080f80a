/*
 * Any value other than GETANDREFRESH or REFRESH, including a missing one, yields 0.
 */
package IxbeRa;

// The InitiateOAuth property: OFF 0, GETANDREFRESH 1, REFRESH 2.
public class OAuthSettings {

    public static int getInitiateOAuth(ConnectionSettings settings) {
        String value = StringHelper.valueOrDefault(settings.get("InitiateOAuth"), "OFF").toUpperCase();
        return value.equals("GETANDREFRESH") ? 1 : value.equals("REFRESH") ? 2 : 0;
    }
}
