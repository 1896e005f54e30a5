/*
 * Describes one connection target: scheme, host and port, plus the DNS, socket, proxy,
 * authentication, protocol and TLS settings used to reach it. The constructor builds the URL
 * first, then rejects null for every required collaborator and stores both lists through
 * ObjectUtil.immutableList. The four @Nullable2 fields are stored as given, and null means the
 * setting was not supplied. Equality and hashing cover the same fields; socketFactory is left out
 * of both, so equal addresses always hash alike.
 */
package client;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.annotation.AnnotationCatalog.Nullable2;
import ads.util.XorCodec;
import util.ObjectUtil;

import okhttp3.Authenticator;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Protocol;

/**
 * A specification for a connection to a server: its host and port, the proxy settings and, when
 * given, the TLS settings.
 *
 * <p>Immutable and equatable.
 */
public final class Address {
    final HttpUrl url;
    final Dns dns;
    final SocketFactory socketFactory;
    final Authenticator authenticator;
    final List<Protocol> protocols;
    final List<ConnectionSpec> connectionSpecs;
    final ProxySelector proxySelector;
    @Nullable2 final Proxy proxy;
    @Nullable2 final SSLSocketFactory sslSocketFactory;
    @Nullable2 final HostnameVerifier hostnameVerifier;
    @Nullable2 final CertificatePinner certificatePinner;

    /**
     * The URL is built before any null check, so an invalid host or port fails first. OkHttp's
     * builder rejects ports outside 1 to 65535 with IllegalArgumentException. A null dns,
     * socketFactory, authenticator, protocols, connectionSpecs or proxySelector throws
     * NullPointerException. The TLS-related arguments and proxy may be null.
     */
    public Address(String uriHost, int uriPort, Dns dns, SocketFactory socketFactory,
                   @Nullable2 SSLSocketFactory sslSocketFactory, @Nullable2 HostnameVerifier hostnameVerifier,
                   @Nullable2 CertificatePinner certificatePinner, Authenticator authenticator,
                   @Nullable2 Proxy proxy, List<Protocol> protocols, List<ConnectionSpec> connectionSpecs,
                   ProxySelector proxySelector) {

        // The scheme depends on whether an SSL socket factory is given.
        this.url = new HttpUrl.Builder()
                .scheme(sslSocketFactory != null ? XorCodec.decode(new byte[]{}, "") : XorCodec.decode(new byte[]{}, ""))
                .host(uriHost)
                .port(uriPort)
                .build();

        if (dns == null) throw new NullPointerException(XorCodec.decode(new byte[]{}, ""));
        this.dns = dns;
        if (socketFactory == null) throw new NullPointerException(XorCodec.decode(new byte[]{}, ""));
        this.socketFactory = socketFactory;
        if (authenticator == null) {
            throw new NullPointerException(XorCodec.decode(new byte[]{}, ""));
        }
        this.authenticator = authenticator;
        if (protocols == null) throw new NullPointerException (XorCodec.decode(new byte[]{}, ""));
        // Lists are compared element by element in equals and hashCode, so the same protocols in a
        // different order give unequal addresses.
        this.protocols = ObjectUtil.immutableList(protocols);
        if (connectionSpecs == null) throw new NullPointerException (XorCodec.decode(new byte[]{}, ""));
        this.connectionSpecs = ObjectUtil.immutableList(connectionSpecs);
        if (proxySelector == null) throw new NullPointerException (XorCodec.decode(new byte[]{}, ""));
        this.proxySelector = proxySelector;

        // These four are stored without checks; their getters return null when nothing was given.
        this.proxy = proxy;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.certificatePinner = certificatePinner;
    }

    /** Returns a URL with the scheme, hostname and port of the server. */
    public HttpUrl getUrl() {
        return url;
    }

    public Dns getDns() {
        return dns;
    }

    public SocketFactory socketFactory() {
        return socketFactory;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public List<Protocol> protocols() {
        return protocols;
    }

    public List<ConnectionSpec> connectionSpecs() {
        return connectionSpecs;
    }

    public ProxySelector proxySelector() {
        return proxySelector;
    }

    /** Returns the explicitly given proxy, or null if none was given. */
    @Nullable2
    public Proxy proxy() {
        return proxy;
    }

    @Nullable2
    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    @Nullable2
    public HostnameVerifier hostnameVerifier() {
        return hostnameVerifier;
    }

    @Nullable2 public CertificatePinner getCertificatePinner() {
        return certificatePinner;
    }

    /**
     * The url comparison covers scheme, host and port; sameSettings then covers everything else
     * except socketFactory.
     */
    @Override public boolean equals(@Nullable2 Object other) {
        return other instanceof Address
                && url.equals(((Address) other).url)
                && sameSettings((Address) other);
    }

    /**
     * Uses the usual 17/31 fold over the fields that equals compares, with each null nullable
     * field adding 0.
     */
    @Override public int hashCode() {
        int result = 17;
        result = 31 * result + url.hashCode();
        result = 31 * result + dns.hashCode();
        result = 31 * result + authenticator.hashCode();
        result = 31 * result + protocols.hashCode();
        result = 31 * result + connectionSpecs.hashCode();
        result = 31 * result + proxySelector.hashCode();
        result = 31 * result + (proxy != null ? proxy.hashCode() : 0);
        result = 31 * result + (sslSocketFactory != null ? sslSocketFactory.hashCode() : 0);
        result = 31 * result + (hostnameVerifier != null ? hostnameVerifier.hashCode() : 0);
        result = 31 * result + (certificatePinner != null ? certificatePinner.hashCode() : 0);
        return result;
    }

    /**
     * Compares every setting and the port but not the host. Two addresses for different hosts on
     * port 443 with identical settings return true here; changing either port makes it false.
     */
    boolean sameSettings(Address that) {
        return dns.equals(that.dns)
                && authenticator.equals(that.authenticator)
                && protocols.equals(that.protocols)
                && connectionSpecs.equals(that.connectionSpecs)
                && proxySelector.equals(that.proxySelector)
                && ObjectUtil.equal(proxy, that.proxy)
                && ObjectUtil.equal(sslSocketFactory, that.sslSocketFactory)
                && ObjectUtil.equal(hostnameVerifier, that.hostnameVerifier)
                && ObjectUtil.equal(certificatePinner, that.certificatePinner)
                && getUrl().port() == that.getUrl().port();
    }

    /**
     * Shows host and port, then the explicit proxy if one was given, otherwise the proxy selector,
     * never both.
     */
    @Override public String toString() {
        StringBuilder result = new StringBuilder()
                .append(XorCodec.decode(new byte[]{}, ""))
                .append(url.host())
                .append(XorCodec.decode(new byte[]{}, ""))
                .append(url.port());

        if (proxy != null) {
            result.append(XorCodec.decode(new byte[]{}, ""))
                    .append(proxy);
        } else {
            result.append(XorCodec.decode(new byte[]{}, ""))
                    .append(proxySelector);
        }

        result.append(XorCodec.decode(new byte[]{}, ""));
        return result.toString();
    }
}
