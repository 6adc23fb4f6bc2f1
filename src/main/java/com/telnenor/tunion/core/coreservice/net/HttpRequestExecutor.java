/*
 * Builds and owns the request queue that carries network calls. buildQueue picks an HTTP stack by
 * platform level, wraps it in a BasicNetwork and starts a RequestQueue, and execute hands requests
 * to that queue. On API 9 and up the stack gets an SSL socket factory built from a trust store;
 * below that it uses AndroidHttpClient with an optional cookie store. The queue exists only
 * between buildQueue and shutdown, and setCookieStore must come before buildQueue to take effect.
 */
package com.telnenor.tunion.core.coreservice.net;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.telnenor.tunion.core.coreservice.net.a.ClientStack;
import com.telnenor.tunion.core.coreservice.net.c.a.BasicNetwork;
import com.telnenor.tunion.core.coreservice.net.c.a.HttpStack;
import com.telnenor.tunion.core.coreservice.net.c.a.HurlStack;
import com.telnenor.tunion.core.coreservice.net.c.a.VolleyFactory;
import com.telnenor.tunion.core.coreservice.net.c.Request2;
import com.telnenor.tunion.core.coreservice.net.c.RequestQueue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.CookieStore;

public class HttpRequestExecutor implements RequestExecutor {
	private RequestQueue volleyQueue;
    /**
     * Read only by buildQueue on the pre-9 path; setting it afterwards does not reach a stack that
     * is already built.
     */
    private CookieStore cookieStore;

	@Override
	public RequestExecutor initialize(Context context) {
		return buildQueue(context);
	}

	public HttpRequestExecutor buildQueue(Context context) {
		HttpStack stack;
		// API level 9 and up use HurlStack. The -1 means no certificate resource, so the socket
		// factory trusts the platform's default certificate authorities.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			stack = new HurlStack(null,
                    createSslSocketFactory(context, -1));
		} else {
			// An empty user-agent string is passed to the client.
			AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");
			stack = new ClientStack(httpClient);
            if (cookieStore != null) {
                ((ClientStack) stack).setCookieStore(cookieStore);
            }
		}
		final BasicNetwork network = new BasicNetwork(stack);
		// Started immediately, so execute can be called as soon as buildQueue returns.
		volleyQueue = new RequestQueue(VolleyFactory.getCache(), network, 3);
		volleyQueue.start();
		return this;
	}

	public void shutdown() {
		if (volleyQueue != null) {
			// Nulling the field makes any later execute throw until buildQueue runs again.
			volleyQueue.stop();
			volleyQueue = null;
		}
	}

	private static SSLSocketFactory createSslSocketFactory(Context context,
			int clientCertResource) {
		KeyStore clientStore = null;
		try {
			// Checked exceptions in each step are only printed; the variable stays null and the
			// later steps continue.
			clientStore = loadKeyStore(context, clientCertResource);
		} catch (KeyStoreException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (CertificateException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (NoSuchAlgorithmException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}

		TrustManagerFactory trustManagerFactory = null;
		try {
			String algorithm = TrustManagerFactory.getDefaultAlgorithm();
			trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
			// With a null KeyStore the factory falls back to the system default trust anchors,
			// which is the case for the -1 resource that buildQueue passes.
			trustManagerFactory.init(clientStore);
		} catch (NoSuchAlgorithmException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (KeyStoreException e) {
			ThrowableExtension.printStackTrace(e);
		}
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
			ThrowableExtension.printStackTrace(e);
		}

		try {
			// No key managers are given, so no client certificate is presented; the null random
			// source lets the provider use its default.
			sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
		} catch (KeyManagementException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return sslContext.getSocketFactory();
	}

	private static KeyStore loadKeyStore(Context context, int certResourceId)
			throws KeyStoreException, CertificateException,
			NoSuchAlgorithmException, IOException {
		KeyStore clientStore = null;
		// A negative id returns null rather than an empty store, which keeps the default trust
		// anchors in effect.
		if (certResourceId >= 0) {
			clientStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty store, which must exist before
			// setCertificateEntry is called; the single certificate is stored under the alias ca.
			clientStore.load(null, null);
			clientStore.setCertificateEntry("ca",
                    loadCertificate(context, certResourceId));
		}
		return clientStore;
	}

	private static Certificate loadCertificate(Context context,
			int certResourceId) {
		final InputStream inStream = context.getResources().openRawResource(
				certResourceId);
		Certificate ca = null;
		try {
			final CertificateFactory factory = CertificateFactory
					.getInstance("X.509");
			// On a parse failure ca stays null and is returned as null.
			ca = factory.generateCertificate(inStream);
		} catch (CertificateException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return ca;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Request2<T> execute(Request2<T> request) {
		// Fails fast when called before buildQueue or after shutdown.
		if (volleyQueue == null) {
			throw new RuntimeException("MunionVolley is not initized..");
		}
		return volleyQueue.add(request);
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public HttpRequestExecutor setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
        return this;
	}
}
