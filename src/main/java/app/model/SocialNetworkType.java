/*
 * Social network kinds with fixed integer codes used in account JSON.
 */
package app.model;

public enum SocialNetworkType {
    NONE(0), MSN(1), QQ(2);

    private final int code;

    SocialNetworkType(int value) {
        this.code = value;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes other than 1 or 2 give NONE.
     */
    public static SocialNetworkType fromCode(int code) {
        return code == QQ.getCode() ? QQ :
                code == MSN.getCode() ? MSN : NONE;
    }
}
