package com.tordafen.pkcs11.key;

import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.exceptions.identity.DigitalIdentityLoadingException;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PrivateKey;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A key entry of a token: a private key and the X.509 certificate with the same CKA_ID.
 * 
 */
public class LPKeyEntry {

    /** The token. */
    private final LPToken token;

    /** The native private key. */
    private final PrivateKey nativePrivateKey;

    /** The DER encoding of the certificate. */
    private final byte[] certificateValue;

    /** The DER encodings of every certificate of the token, where issuers are looked for. */
    private final List<byte[]> tokenCertificateValues;

    /**
     * Constructor
     * 
     * @param token
     *            the token
     * @param nativePrivateKey
     *            the native private key
     * @param certificateValue
     *            the DER encoding of the certificate
     * @param tokenCertificateValues
     *            the DER encodings of every certificate of the token
     */
    public LPKeyEntry(LPToken token, PrivateKey nativePrivateKey, byte[] certificateValue,
            List<byte[]> tokenCertificateValues) {
        this.token = token;
        this.nativePrivateKey = nativePrivateKey;
        this.certificateValue = certificateValue;
        this.tokenCertificateValues = tokenCertificateValues;
    }

    /**
     * Creates the digital identity of this entry: the private key on the token and the
     * certificate chain, the certificate first, then its issuers found on the token or among the
     * trust certificates.
     * 
     * @return the digital identity
     * @throws DigitalIdentityLoadingException
     *             if a certificate cannot be read
     */
    public PrivateKeyAndCertificates createDigitalIdentity() throws DigitalIdentityLoadingException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            List<X509Certificate> candidates = new ArrayList<X509Certificate>();
            for (byte[] value : tokenCertificateValues) {
                candidates.add(parse(factory, value));
            }
            candidates.addAll(Arrays.asList(token.getTrustCertificates()));

            List<X509Certificate> chain = new ArrayList<X509Certificate>();
            X509Certificate certificate = parse(factory, certificateValue);
            // Adds issuers until a self-issued certificate, an unknown issuer or a loop.
            while (certificate != null && !chain.contains(certificate)) {
                chain.add(certificate);
                X509Certificate issuer = null;
                if (!certificate.getIssuerX500Principal().equals(certificate.getSubjectX500Principal())) {
                    for (X509Certificate candidate : candidates) {
                        if (candidate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
                            issuer = candidate;
                            break;
                        }
                    }
                }
                certificate = issuer;
            }
            return new PrivateKeyAndCertificates(new TokenPrivateKey(token, nativePrivateKey),
                    chain.toArray(new X509Certificate[chain.size()]));
        } catch (CertificateException e) {
            throw new DigitalIdentityLoadingException(e.getMessage(), e);
        }
    }

    /** Parses a DER encoded X.509 certificate. */
    private static X509Certificate parse(CertificateFactory factory, byte[] value) throws CertificateException {
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(value));
    }
}
