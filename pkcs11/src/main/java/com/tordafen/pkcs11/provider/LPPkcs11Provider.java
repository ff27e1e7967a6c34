/*
 * The JCE provider of one token. Its Signature services sign on the token with the private key of
 * a digital identity (a TokenPrivateKey); its MessageDigest services digest on the token or in
 * software, as the DigestImplementationType says. Token work runs on a session selected in the
 * token's user RO pool.
 */
package com.tordafen.pkcs11.provider;

import com.tordafen.pkcs11.module.DigestImplementationType;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;

/**
 * LP PKCS#11 JCE provider of a token.
 * 
 */
public class LPPkcs11Provider extends Provider {

    private static final long serialVersionUID = 1L;

    /** Prefix of the provider names. */
    private static final String NAME_PREFIX = "LPPKCS11-";

    /** The token. */
    private final transient LPToken token;

    /** Where digests are computed. */
    private final DigestImplementationType digestImplementationType;

    /**
     * Constructor
     * 
     * @param token
     *            the token, whose description names the provider
     * @param digestImplementationType
     *            where digests are computed
     */
    public LPPkcs11Provider(LPToken token, DigestImplementationType digestImplementationType) {
        super(NAME_PREFIX + token.getDescription(), 1.0, "PKCS#11 provider of " + token.getDescription());
        this.token = token;
        this.digestImplementationType = digestImplementationType;
        putService(new TokenService("Signature", "SHA1withRSA", PKCS11Constants.CKM_SHA1_RSA_PKCS));
        putService(new TokenService("Signature", "SHA256withRSA", PKCS11Constants.CKM_SHA256_RSA_PKCS));
        putService(new TokenService("Signature", "SHA384withRSA", PKCS11Constants.CKM_SHA384_RSA_PKCS));
        putService(new TokenService("Signature", "SHA512withRSA", PKCS11Constants.CKM_SHA512_RSA_PKCS));
        putService(new TokenService("MessageDigest", "SHA-1", PKCS11Constants.CKM_SHA_1));
        putService(new TokenService("MessageDigest", "SHA-256", PKCS11Constants.CKM_SHA256));
        putService(new TokenService("MessageDigest", "SHA-384", PKCS11Constants.CKM_SHA384));
        putService(new TokenService("MessageDigest", "SHA-512", PKCS11Constants.CKM_SHA512));
    }

    /**
     * A service of the token, with the mechanism that does its work.
     */
    private final class TokenService extends Provider.Service {

        /** The mechanism code (CKM_*). */
        private final long mechanismCode;

        /**
         * Constructor
         * 
         * @param type
         *            the service type
         * @param algorithm
         *            the algorithm
         * @param mechanismCode
         *            the mechanism code (CKM_*)
         */
        private TokenService(String type, String algorithm, long mechanismCode) {
            super(LPPkcs11Provider.this, type, algorithm, TokenService.class.getName(), null, null);
            this.mechanismCode = mechanismCode;
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            if ("Signature".equals(getType())) {
                return new TokenSignature(mechanismCode);
            }
            return new TokenMessageDigest(getAlgorithm(), mechanismCode);
        }
    }

    /**
     * A token operation, started and ended on one session.
     */
    private interface SessionOperation {

        /** Runs the operation on the session. */
        byte[] run(LPSession session) throws TokenException;
    }

    /**
     * Runs an operation on a session of the token's user RO pool.
     * 
     * @param operation
     *            the operation
     * @return the result of the operation
     * @throws TokenException
     *             if no session can be had or the operation fails
     */
    private byte[] runOnSession(SessionOperation operation) throws TokenException {
        LPSession session = token.getUserROSessionPool().select();
        if (session == null) {
            throw new TokenException("No session on " + token.getDescription());
        }
        return operation.run(session);
    }

    /**
     * Signature on the token.
     */
    private final class TokenSignature extends SignatureSpi {

        /** The mechanism code (CKM_*). */
        private final long mechanismCode;

        /** The data to sign. */
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();

        /** The private key. */
        private TokenPrivateKey privateKey;

        /**
         * Constructor
         * 
         * @param mechanismCode
         *            the mechanism code (CKM_*)
         */
        private TokenSignature(long mechanismCode) {
            this.mechanismCode = mechanismCode;
        }

        @Override
        protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
            if (!(key instanceof TokenPrivateKey)) {
                throw new InvalidKeyException("Not a private key of a token");
            }
            privateKey = (TokenPrivateKey) key;
            data.reset();
        }

        @Override
        protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
            throw new InvalidKeyException("Verification is not done on the token");
        }

        @Override
        protected void engineUpdate(byte b) {
            data.write(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) {
            data.write(b, off, len);
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            byte[] toSign = data.toByteArray();
            data.reset();
            try {
                return runOnSession(session -> {
                    session.signInit(Mechanism.get(mechanismCode), privateKey.getNativePrivateKey());
                    return session.sign(toSign);
                });
            } catch (TokenException e) {
                throw new SignatureException(e.getMessage(), e);
            }
        }

        @Override
        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            throw new SignatureException("Verification is not done on the token");
        }

        @Override
        @Deprecated
        protected void engineSetParameter(String param, Object value) {
            throw new InvalidParameterException(param);
        }

        @Override
        @Deprecated
        protected Object engineGetParameter(String param) {
            throw new InvalidParameterException(param);
        }
    }

    /**
     * Message digest on the token or in software.
     */
    private final class TokenMessageDigest extends MessageDigestSpi {

        /** The algorithm. */
        private final String algorithm;

        /** The mechanism code (CKM_*). */
        private final long mechanismCode;

        /** The data to digest. */
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();

        /**
         * Constructor
         * 
         * @param algorithm
         *            the algorithm
         * @param mechanismCode
         *            the mechanism code (CKM_*)
         */
        private TokenMessageDigest(String algorithm, long mechanismCode) {
            this.algorithm = algorithm;
            this.mechanismCode = mechanismCode;
        }

        @Override
        protected void engineUpdate(byte input) {
            data.write(input);
        }

        @Override
        protected void engineUpdate(byte[] input, int offset, int len) {
            data.write(input, offset, len);
        }

        @Override
        protected void engineReset() {
            data.reset();
        }

        @Override
        protected byte[] engineDigest() {
            byte[] input = data.toByteArray();
            data.reset();
            try {
                if (digestImplementationType == DigestImplementationType.SOFTWARE) {
                    String softwareProvider = token.getJCEProvider();
                    return (softwareProvider == null ? MessageDigest.getInstance(algorithm)
                            : MessageDigest.getInstance(algorithm, softwareProvider)).digest(input);
                }
                return runOnSession(session -> {
                    session.digestInit(Mechanism.get(mechanismCode));
                    return session.digest(input);
                });
            } catch (Exception e) {
                throw new ProviderException(e.getMessage(), e);
            }
        }
    }
}
