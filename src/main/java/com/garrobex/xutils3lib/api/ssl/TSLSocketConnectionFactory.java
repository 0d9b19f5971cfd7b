/*
 * Wraps another SSLSocketFactory and forwards every call to it. Cipher-suite queries return the
 * wrapped factory's answer unchanged. Each createSocket overload passes the socket it gets back
 * through patch. Patch rewrites the enabled protocol list, so the wrapped factory decides how the
 * socket is built and this class only changes which protocols the socket may negotiate.
 */
package com.garrobex.xutils3lib.api.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TSLSocketConnectionFactory extends SSLSocketFactory {

    /**
     * Builds every socket; it is assigned once in the constructor.
     */
    final SSLSocketFactory delegate;

    public TSLSocketConnectionFactory(SSLSocketFactory base) {
        delegate = base;
    }


    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose)
            throws IOException {
        // Layers TLS over an already connected socket s; autoClose decides whether closing the TLS
        // socket also closes s.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port)
            throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort)
            throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port)
            throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort)
            throws IOException {
        return patch(delegate.createSocket(address, port, localAddress,
                localPort));
    }

    // Keeps only TLS protocols and makes sure TLSv1.1 and TLSv1.2 are enabled.
    private Socket patch(Socket s) {
        // A null socket or a socket that is not an SSLSocket is returned as it is.
        if (s != null && s instanceof SSLSocket) {
            List<String> mSupportedProtocols = new ArrayList<String>();

            for (String protocol : ((SSLSocket) s).getEnabledProtocols()) {
                // Upper-casing makes the match ignore case, so for example SSLv3 is dropped and
                // TLSv1 is kept.
                if (protocol.toUpperCase().contains("TLS"))
                    mSupportedProtocols.add(protocol);
            }

            // Example: enabled {SSLv3, TLSv1} becomes {TLSv1, TLSv1.1, TLSv1.2}. A name that is
            // already present is not added again. setEnabledProtocols throws
            // IllegalArgumentException if the socket does not support a listed name.
            if (!mSupportedProtocols.contains("TLSv1.1"))
                mSupportedProtocols.add("TLSv1.1");

            if (!mSupportedProtocols.contains("TLSv1.2"))
                mSupportedProtocols.add("TLSv1.2");

            ((SSLSocket) s)
                    .setEnabledProtocols((String[]) mSupportedProtocols
                            .toArray(new String[mSupportedProtocols.size()]));

        }

        return s;
    }
}
