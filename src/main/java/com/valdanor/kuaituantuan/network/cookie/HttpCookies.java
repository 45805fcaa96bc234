/*
 * Carries an OkHttp Cookie through Java serialization by writing its fields by hand, since both
 * cookie fields are transient. writeObject and readObject must keep the same order of nine values.
 * After reading, the constructor field is null and the rebuilt cookie sits in clientCookies, which
 * getCookies prefers.
 */
package com.valdanor.kuaituantuan.network.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Wrapper around {@link Cookie} that can be serialized by Java serialization.
 */
public class HttpCookies implements Serializable {
    /**
     * Must stay unchanged for data written earlier to still read back.
     */
    private static final long serialVersionUID = 7015419691852439920L;

    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public HttpCookies(final Cookie cookies) {
        this.cookies = cookies;
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        final String name = (String) in.readObject();
        final String value = (String) in.readObject();
        final long expiresAt = in.readLong();
        final String domain = (String) in.readObject();
        final String path = (String) in.readObject();
        final boolean secure = in.readBoolean();
        final boolean httpOnly = in.readBoolean();
        final boolean hostOnly = in.readBoolean();
        final boolean domainSpecified = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value);
        // The ninth value read here is what writeObject wrote from persistent(), so a session
        // cookie comes back with no expiry set.
        builder = domainSpecified ? builder.expiresAt(expiresAt) : builder;

        // A host-only cookie is rebuilt with hostOnlyDomain so it still does not match subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;

        clientCookies = builder.build();
    }

    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject( cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject( cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    /**
     * Returns the rebuilt cookie when this instance came from deserialization, otherwise the one
     * given to the constructor.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }
}
