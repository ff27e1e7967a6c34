package com.tordafen.commons.cert;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A private key together with its certificate chain, the key's own
 * certificate first.
 * 
 */
public class PrivateKeyAndCertificates {

    /** The private key. */
    private final PrivateKey privateKey;

    /** The certificate chain. */
    private final X509Certificate[] certificates;

    /**
     * Initializes a new instance with the private key and its chain.
     * 
     * @param privateKey
     *            The private key.
     * @param certificates
     *            The certificate chain, the key's own certificate first.
     */
    public PrivateKeyAndCertificates(final PrivateKey privateKey, final X509Certificate[] certificates) {
        this.privateKey = privateKey;
        this.certificates = certificates.clone();
    }

    /**
     * Gets the private key.
     * 
     * @return the private key.
     */
    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Gets the certificate chain.
     * 
     * @return the chain, the key's own certificate first.
     */
    public X509Certificate[] getCertificates() {
        return certificates.clone();
    }
}
