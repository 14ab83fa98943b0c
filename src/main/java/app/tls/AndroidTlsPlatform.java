/*
 * Sends TLS socket setup and protocol lookup to the first of several socket adapters that claims a
 * given socket. The constructor builds the candidates once, in this order: an API 29 adapter (only
 * on Android at SDK 29 or later), then lazy adapters over the Android, Conscrypt and BouncyCastle
 * factories. It keeps only those that report isSupported. configureTls and selectProtocol both
 * scan providers in that order and stop at the first match. With no match, configureTls does
 * nothing and selectProtocol returns null. Certificate chain cleaning uses
 * X509TrustManagerExtensions when it accepts the trust manager, and otherwise a trust-root index.
 */
package app.tls;

import android.annotation.SuppressLint;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import androidx.datastore.preferences.protobuf.m_2;

import app.collections.ArrayUtils;
import app.http.HttpProtocol;
import app.security.TrustRootChainCleaner;
import app.sockets.AndroidSocketAdapters;
import app.sockets.Api29SocketAdapter;
import app.sockets.BouncyCastleSocketAdapters;
import app.sockets.ConscryptSocketAdapters;
import app.sockets.ExtensionsChainCleaner;
import app.sockets.LazySocketAdapter;
import app.sockets.TlsSocketAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import o8.i_2;

public final class AndroidTlsPlatform extends TlsPlatform {
    /**
     * True only on Android at SDK 29 or later, which is the same test that decides whether the API
     * 29 candidate is created.
     */
    public static final boolean isSupported = TlsPlatform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;
    /**
     * Supported adapters in priority order; the first one whose matchesSocket is true handles a
     * socket.
     */
    public final ArrayList providers;

    public AndroidTlsPlatform() {
        // Below SDK 29 the first array slot is null, so the loop below casts each element and the
        // list it gets must hold adapters only.
        final ArrayList candidates = ArrayUtils.nonNullList(new TlsSocketAdapter[]{(TlsPlatform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29) ? new Api29SocketAdapter() : null,
                new LazySocketAdapter(AndroidSocketAdapters.factory), new LazySocketAdapter(ConscryptSocketAdapters.factory), new LazySocketAdapter(BouncyCastleSocketAdapters.factory),});
        // Keep only the adapters that are usable on this device
        final ArrayList supported = new ArrayList();
        for (final Object next : candidates) {
            // Support is checked once here, so an adapter rejected now is never consulted for any
            // socket later.
            if (((TlsSocketAdapter) next).isSupported()) {
                supported.add(next);
            }
        }
        this.providers = supported;
    }

    @Override
    public final m_2 buildCertificateChainCleaner(X509TrustManager trustManager) {
        // The X509TrustManagerExtensions constructor throws IllegalArgumentException for trust
        // managers it cannot wrap. That case is swallowed, and the trust-root cleaner is built
        // instead.
        X509TrustManagerExtensions trustManagerExtensions = null;
        try {
            trustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException ignored) {
        }
        Object cleaner = trustManagerExtensions != null ? new ExtensionsChainCleaner(trustManager, trustManagerExtensions) : null;
        if (cleaner == null) {
            cleaner = new TrustRootChainCleaner(this.buildTrustRootIndex(trustManager));
        }
        return (m_2) cleaner;
    }

    @Override
    public final void configureTls(SSLSocket sslSocket, String hostname, List<? extends HttpProtocol> protocols) {
        i_2.f(protocols, "protocols");
        // Iteration order sets priority: when several adapters match, the one added earliest in
        // the constructor wins.
        Iterator<Object> iterator = this.providers.iterator();
        Object next;
        while (true) {
            final boolean hasNext = iterator.hasNext();
            next = null;
            if (!hasNext) {
                next = null;
                break;
            }
            next = iterator.next();
            if (((TlsSocketAdapter) next).matchesSocket(sslSocket)) {
                break;
            }
        }
        final TlsSocketAdapter adapter = (TlsSocketAdapter) next;
        // A socket that no adapter claims is left unconfigured, and no error is raised.
        if (adapter != null) {
            adapter.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override
    public final String selectProtocol(SSLSocket sslSocket) {
        Iterator<Object> iterator = this.providers.iterator();
        Object next;
        while (true) {
            final boolean hasNext = iterator.hasNext();
            next = null;
            if (!hasNext) {
                next = null;
                break;
            }
            next = iterator.next();
            if (((TlsSocketAdapter) next).matchesSocket(sslSocket)) {
                break;
            }
        }
        final TlsSocketAdapter adapter = (TlsSocketAdapter) next;
        String protocol = null;
        // The result is null when no adapter matches, or whatever the matching adapter reports,
        // which may also be null.
        if (adapter != null) {
            protocol = adapter.getSelectedProtocol(sslSocket);
        }
        return protocol;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final boolean isCleartextTrafficPermitted2(String hostname) {
        i_2.f(hostname, "hostname");
        // Defers to the platform network security policy's per-host cleartext rule. This hostname
        // overload is newer than the minimum API, hence the NewApi lint suppression.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
