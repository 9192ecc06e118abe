/*
 * Part of the Facebook sign-in stand-in (no SDK class of this name): the one local account the
 * stand-in signs in, read once from facebook-user.properties on the class path (id, name, email,
 * picture, locale).
 */
package com.facebook;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class LocalUser {
    private static LocalUser user;

    public final String id;
    public final String name;
    public final String email;
    public final String pictureUrl;
    public final String locale;

    private LocalUser(Properties p) {
        id = p.getProperty("id");
        name = p.getProperty("name");
        email = p.getProperty("email");
        pictureUrl = p.getProperty("picture");
        locale = p.getProperty("locale");
    }

    public static synchronized LocalUser get() {
        if (user == null) {
            Properties p = new Properties();
            try (InputStream in = LocalUser.class.getClassLoader().getResourceAsStream("facebook-user.properties")) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("facebook-user.properties unreadable", e);
            }
            user = new LocalUser(p);
        }
        return user;
    }
}
