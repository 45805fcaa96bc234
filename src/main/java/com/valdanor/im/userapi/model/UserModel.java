package com.valdanor.im.userapi.model;

import androidx.annotation.NonNull;

import com.valdanor.im.sdk.model.contact.User;

import java.io.Serializable;

/**
 * A chat user as the pages pass it around.
 */
public class UserModel implements Serializable {

    private static final long serialVersionUID = 6590314275226245813L;

    private final User user;

    public UserModel(@NonNull User user) {
        this.user = user;
    }

    @NonNull
    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "UserModel{user=" + user + '}';
    }
}
