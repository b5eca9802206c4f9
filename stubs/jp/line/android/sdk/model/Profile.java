// Stand-in for the LINE SDK 3.x user profile.
package jp.line.android.sdk.model;

public class Profile {

    public final String displayName;

    public Profile(String displayName) {
        this.displayName = displayName;
    }
}
