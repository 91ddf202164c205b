/*
 * Holds a user's nickname, phone, avatar and verified flag with getters and setters.
 */
package com.dralatro.Q.babyplan.model;

public class UserProfile {

    public static final String TAG = "lqn-" + UserProfile.class.getSimpleName();
    /**
     * The strings start empty and verified starts false, so getters never return null unless a
     * caller sets null.
     */
    private String nickname = "";
    private String phone = "";
    private String avatar = "";
    private boolean verified = false;

    public UserProfile() {

    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isVerified() {
        return verified;
    }
}
