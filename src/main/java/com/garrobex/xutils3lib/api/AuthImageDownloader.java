/*
 * Downloads images for Universal Image Loader over HTTP or HTTPS, and puts every HTTPS connection,
 * each redirect hop included, on one socket factory built at construction. Both constructors build
 * a TLSv1.2 SSLContext that uses MyTrustManager. They then wrap its socket factory in a
 * TlsOnlySocketFactory or a TSLSocketConnectionFactory, depending on the application's
 * isOnlySupportTls flag. getStreamFromNetwork opens the connection, follows up to five 3xx
 * redirects by hand, and returns the body as a buffered stream that carries its content length.
 */
package com.garrobex.xutils3lib.api;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.garrobex.xutils3lib.api.ssl.MyTrustManager;
import com.garrobex.xutils3lib.api.ssl.TSLSocketConnectionFactory;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.tools.UtilLog;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class AuthImageDownloader extends BaseImageDownloader {

    private static final String TAG = "AuthImageDownloader";

    // SSLSocketFactory applied to every HTTPS connection
    private SSLSocketFactory mSSLSocketFactory;

    /**
     * Keeps the base class's default timeouts; otherwise it chooses the socket factory exactly as
     * the three-argument constructor does.
     */
    public AuthImageDownloader(Context context) {
        super(context);
        SSLContext sslContext = sslContextForTrustedCertificates();
        if (BaseApplication.getBaseInstance().isOnlySupportTls()) {
            mSSLSocketFactory = new TlsOnlySocketFactory(sslContext.getSocketFactory());
        } else {
            mSSLSocketFactory = new TSLSocketConnectionFactory(sslContext.getSocketFactory());
        }
    }

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        SSLContext sslContext = sslContextForTrustedCertificates();
        if (BaseApplication.getBaseInstance().isOnlySupportTls()) {
            mSSLSocketFactory = new TlsOnlySocketFactory(sslContext.getSocketFactory());
        } else {
            mSSLSocketFactory = new TSLSocketConnectionFactory(sslContext.getSocketFactory());
        }
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = createConnection(imageUri, extra);

        // The factory must be set before the getResponseCode call below, because that call opens
        // the connection and the handshake uses whichever factory is set at that moment.
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(mSSLSocketFactory);
        }

        UtilLog.d(TAG,imageUri +" responseCode:"+conn.getResponseCode());

        int redirectCount = 0;
        // Follows the redirect while the status is 3xx (302 / 100 == 3) and fewer than five hops
        // have been taken. After the fifth hop, a further 3xx is not followed and goes on to the
        // checks below. Each hop opens a fresh connection from the Location header and gets the
        // same socket factory.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
            conn = createConnection(conn.getHeaderField("Location"), extra);
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(mSSLSocketFactory);
            }
            redirectCount++;
        }

        InputStream imageStream;
        try {
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            // Read all data to allow reuse connection
            IoUtils.readAndCloseStream(conn.getErrorStream());
            throw e;
        }
        // shouldBeProcessed from the base class judges the final connection after redirects. On
        // rejection, the stream already opened is closed before the exception is thrown.
        if (!shouldBeProcessed(conn)) {
            IoUtils.closeSilently(imageStream);
            throw new IOException("Image request failed with response code " + conn.getResponseCode());
        }

        // Buffers with the base class's BUFFER_SIZE and passes the connection's reported content
        // length along with the stream.
        return new ContentLengthInputStream(new BufferedInputStream(imageStream, BUFFER_SIZE), conn.getContentLength());
    }

    /**
     * Uses MyTrustManager as the only trust manager, no key managers and a fresh SecureRandom. If
     * TLSv1.2 is unavailable or init fails, the exception is printed and null is returned.
     */
    public SSLContext sslContextForTrustedCertificates() {
        SSLContext context = null;
        try {
            TrustManager[] mMyTrustManager = new TrustManager[]{
                    new MyTrustManager()
            };
            context = SSLContext.getInstance("TLSv1.2");
            context.init(null, mMyTrustManager, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return context;
    }
}
