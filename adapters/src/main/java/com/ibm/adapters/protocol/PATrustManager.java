/*
 * Wraps another X509TrustManager and forwards client checks, server checks and the accepted-issuer
 * list to it unchanged, so every trust decision and any CertificateException comes from the
 * wrapped manager.
 */
package com.ibm.adapters.protocol;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PATrustManager implements X509TrustManager {

    private X509TrustManager baseTrustManager;
    private KeyStore tStore;
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";


	/** Constructor accepting a X509TrustManager */
	public PATrustManager(X509TrustManager trustManager)
	{
	     // No null check is made here, so passing null makes each later check or issuer call throw
	     // NullPointerException.
	     this.baseTrustManager = trustManager;

	}

	/** Delegate to the baseTrustManager */
	public void checkClientTrusted(X509Certificate[] cert,String s) throws CertificateException {
		baseTrustManager.checkClientTrusted(cert,s);
	}

	/** Delegate to the baseTrustManager */
	public void checkServerTrusted(X509Certificate[] cert,String s) throws CertificateException {
		baseTrustManager.checkServerTrusted(cert,s);
	}

	/** Delegate to the baseTrustManager */
	public X509Certificate[] getAcceptedIssuers() {
		return baseTrustManager.getAcceptedIssuers();
	}

}
