/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization. The Cookie itself is
 * transient: writeObject writes its fields in a fixed order, and readObject reads them back and
 * builds a new Cookie in clientCookie. After deserialization the constructor does not run, so the
 * final cookie field stays null and getCookie returns the rebuilt clientCookie instead.
 */
package com.briratia.data.okhttp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;
    /**
     * Set only by the constructor. Transient, so the default serializer skips it and it is null on
     * a deserialized instance.
     */
    private final transient Cookie cookie;
    /**
     * Filled only by readObject. It stays null on an instance made with the constructor.
     */
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Returns the cookie rebuilt from the stream when there is one, otherwise the cookie given to
     * the constructor.
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) bestCookie = clientCookie;
        return bestCookie;
    }

    /**
     * Writes nine values. readObject must read them in exactly this order and with the same types,
     * or every later value is read from the wrong position.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        final String name = (String) in.readObject();
        final String value = (String) in.readObject();
        final long expiresAt = in.readLong();
        final String domain = (String) in.readObject();
        final String path = (String) in.readObject();
        final boolean secure = in.readBoolean();
        final boolean httpOnly = in.readBoolean();
        final boolean hostOnly = in.readBoolean();
        // persistent flag is read but not needed to rebuild the cookie
        in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value).expiresAt(expiresAt);
        // A host-only cookie matches only its exact host, so it is rebuilt with hostOnlyDomain.
        // Calling domain() would make it match subdomains as well.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookie = builder.build();
    }
}
