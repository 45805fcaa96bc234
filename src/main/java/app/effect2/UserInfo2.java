/*
 * Exposes a user's id, nickname and token as strings.
 */
package app.effect2;

public interface UserInfo2 {
    String getUid();
    String getNickname();
    String getToken();
}
