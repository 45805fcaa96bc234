/*
 * Wraps an OkHttp cookie so it can be stored through Java serialization. Both cookie fields are
 * transient, so writeObject writes the cookie's nine attributes one by one, and readObject reads
 * them back in the same order and rebuilds a new cookie with the builder. getCookies prefers that
 * rebuilt cookie over the one given to the constructor.
 */
package com.valdanor.pinduoduo.tiny.common.okhttp.cookie;

import java.io.IOException;
import okhttp3.Cookie;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class OkHttpCookies implements Serializable {

    private static final long serialVersionUID = 7015419691852439949L;

    private final transient Cookie cookies;

    private transient Cookie clientCookies;

    public OkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * The order and types of these writes are the stored format: readObject must read them
     * identically, so adding an attribute means changing both methods together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        // Only a persistent cookie gets its expiry back; a session cookie stays a session cookie.
        builder = persistent ? builder.expiresAt(expiresAt) : builder;
        // A host-only cookie is rebuilt with hostOnlyDomain so it still matches only that exact
        // host and not its subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }

    /**
     * After deserialization the transient cookies field is not restored and is null, so the
     * rebuilt cookie is returned; an object that was never serialized returns the original.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }
}
