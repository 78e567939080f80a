package IxbeRa;

// Tells the operations that get or refresh OAuth tokens themselves.
public class TextUtils {
    private static final String[] OAUTH_OPERATIONS = { "GetOAuthAccessToken", "GetOAuthAuthorizationURL", "RefreshOAuthAccessToken" };

    public static boolean isOAuthOperation(String operationName) {
        // Case is ignored, so "getoauthaccesstoken" matches too.
        return StringHelper.containsItem(OAUTH_OPERATIONS, operationName, true);
    }
}
