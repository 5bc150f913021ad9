// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the signed-in account of a
// platform (empty until a sign-in succeeds).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    /**
     * Held in memory only in this stub, so a sign-in ends with the process; ShareSDK keeps it on
     * the device.
     */
    private String userId;
    private String userName;
    private String token;
    private String userIcon;
    private String userGender;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    PlatformDb(String platformName, String userId, String userName, String token, String userIcon, String userGender) {
        this(platformName);
        copy(userId, userName, token, userIcon, userGender);
    }

    void copyFrom(PlatformDb other) {
        if (other == null) copy(null, null, null, null, null);
        else copy(other.userId, other.userName, other.token, other.userIcon, other.userGender);
    }

    private void copy(String userId, String userName, String token, String userIcon, String userGender) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
