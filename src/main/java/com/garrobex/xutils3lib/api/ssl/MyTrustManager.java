/*
 * Implements X509TrustManager so that a server chain is first checked for non-empty arguments and
 * then passed to the platform's default trust manager, while a client chain is accepted without
 * any check. The default trust manager is looked up again on every server check, through a
 * TrustManagerFactory built on the system key store.
 */
package com.garrobex.xutils3lib.api.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Check parameter values.
        if (chain == null || chain.length == 0) {
            // An empty chain or auth type raises an unchecked IllegalArgumentException, not a
            // CertificateException, so a caller that catches only CertificateException will not
            // handle it.
            throw new IllegalArgumentException("parameter is not used");
        }
        if (authType == null || authType.length() == 0) {
            throw new IllegalArgumentException("parameter is not used");
        }

        // The chain is validated by the platform's default trust manager.
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Calling init with a null KeyStore makes the factory use the platform's default trusted
     * certificates. The first X509TrustManager in the returned array is used.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup failures are wrapped as CertificateException, so checkServerTrusted reports
            // them the same way as a rejected chain.
            throw new CertificateException("Certificate not valid or trusted.", e);
        }
        throw new CertificateException("Certificate not valid or trusted.");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * These two methods are not part of X509TrustManager and return true for any chain without
     * reading it.
     */
    public boolean isClientTrusted(X509Certificate[] chain) {
        return true;
    }

    public boolean isServerTrusted(X509Certificate[] chain) {
        return true;
    }
}
