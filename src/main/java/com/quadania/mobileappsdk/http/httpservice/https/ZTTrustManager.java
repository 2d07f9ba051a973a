/*
 * Validates server chains by checking certificates whose subject names the SDK host against the
 * certificate downloaded by ZTCerDownload, falling back to the platform trust store. The
 * constructor loads that certificate only when isCer is set and the preference flag is on.
 * checkServerTrusted uses it only while ZTCerDownload.ISOPENCERVALIDITY is also true. A chain
 * skips the platform check only when its first (leaf) certificate matched; other chains go through
 * the lazily created default X509TrustManager.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书信任类
 */
public class ZTTrustManager implements X509TrustManager {

    private static final String TAG = "ZTTrustManager";
    /**
     * Downloaded certificate whose public key must have signed each matching chain certificate;
     * null when loading was skipped or failed, which disables the pinned check.
     */
    X509Certificate ca;
    private boolean isCerValidity;
    /**
     * Platform trust manager, created on first need by getDefaultTrustManager and reused
     * afterwards.
     */
    private X509TrustManager defaultTrustManager;

    /**
     * @param context 上下文
     * @param isCer   只信任当前项目的证书
     */
    public ZTTrustManager(Context context, boolean isCer) {
        this.isCerValidity = isCer;
        try {
            if (isCer) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Stays null unless the preference flag says the downloaded certificate is in use.
                InputStream file = null;
                boolean isUseDownloadCer = ZTCerDownload.isUseDownloadCer(context);
                if(isUseDownloadCer){
                    file = new FileInputStream(new File(context.getFilesDir() + File.separator + ZTCerDownload.cerFileName));
                }
                try {
                    ca = (X509Certificate) cf.generateCertificate(file);
                } finally {
                    if (file != null) {
                        file.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        // Example: in a chain of leaf and intermediate where only the leaf's subject contains the
        // host, the leaf passes checkValidity and verify against ca, so matched is true and the
        // method returns without platform validation.
        if (isCerValidity && ZTCerDownload.ISOPENCERVALIDITY && ca != null) {
            boolean matched = false;
            for (X509Certificate cert :
                    chain) {
                String name = cert.getSubjectDN().getName();
                if (name.contains("sdk.vendor.example")) {
                    // Outside the try, so an expired or not-yet-valid matching certificate rejects
                    // the chain with its own CertificateException subtype.
                    cert.checkValidity();
                    try {
                        // Key equality is only logged; the signature check below decides.
                        boolean equals = cert.getPublicKey().equals(ca.getPublicKey());
                        Log.i("giant", "checkServerTrusted: "+equals);
                        cert.verify(ca.getPublicKey());
                    } catch (Exception e) {
                        Log.i("giant", "checkServerTrusted: "+e.toString());
                        // A matching certificate that fails verification rejects the whole chain,
                        // even when it is not the leaf.
                        throw new CertificateException(e);
                    }
                    // only the server's own (leaf) certificate makes the chain trusted
                    matched = matched || cert == chain[0];
                }
            }
            // If the leaf did not match, normal platform validation applies.
            if (matched) {
                return;
            }
        }
        getDefaultTrustManager().checkServerTrusted(chain, authType);
    }

    private synchronized X509TrustManager getDefaultTrustManager() throws CertificateException {
        if (defaultTrustManager == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted CAs.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }
            if (defaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager");
            }
        }
        return defaultTrustManager;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
