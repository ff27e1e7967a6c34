/*
 * The start of the library: loads and initializes a PKCS#11 library, makes an LPToken for each
 * slot holding a token and, on destroy, destroys the tokens and finalizes the library.
 */
package com.tordafen.pkcs11.module;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.loadbalancer.LoadBalancerType;
import com.tordafen.pkcs11.session.SessionOptions;
import com.tordafen.pkcs11.session.login.PINProvider;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenException;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * LP Module: a PKCS#11 library and its tokens.
 * 
 */
public class LPModule {

    /**
     * LPLogger implementation
     */
    private static final LPLogger logger = LPLogger.getLogger(LPModule.class);

    /**
     * Number of sessions in each user pool of a token
     */
    private static final int SESSION_POOL_SIZE = 2;

    /**
     * The module name
     */
    private final String moduleName;

    /**
     * The PIN provider of the tokens
     */
    private final PINProvider pinProvider;

    /**
     * The native module
     */
    private final Module nativeModule;

    /**
     * The tokens, one per slot holding a token
     */
    private final List<LPToken> tokens = new ArrayList<LPToken>();

    /**
     * Loads and initializes a PKCS#11 library and makes its tokens.
     * 
     * @param moduleName
     *            the module name
     * @param libraryPath
     *            the path of the PKCS#11 library
     * @param pinProvider
     *            the PIN provider of the tokens
     * @throws TokenException
     *             if the library cannot be loaded or initialized
     */
    public LPModule(String moduleName, String libraryPath, PINProvider pinProvider) throws TokenException {
        this.moduleName = moduleName;
        this.pinProvider = pinProvider;
        this.nativeModule = Module.getInstance(libraryPath);
        nativeModule.initialize();
        for (Slot slot : nativeModule.getSlotList(true)) {
            tokens.add(new LPToken(this, slot.getToken()));
        }
        logger.debug(moduleName + " Loaded " + libraryPath + " with " + tokens.size() + " tokens");
    }

    /** Gets the tokens. */
    public List<LPToken> getTokens() {
        return tokens;
    }

    /** Destroys the tokens and finalizes the library. */
    public void destroy() {
        for (LPToken token : tokens) {
            token.destroy();
        }
        try {
            nativeModule.finalize(null);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /** Gets the module name. */
    public String getModuleName() {
        return moduleName;
    }

    /** Gets the PIN provider of the tokens. */
    public PINProvider getPinProvider() {
        return pinProvider;
    }

    /** Gets which certificates make key entries. */
    public BasicConstraintsRequirement getBasicConstraintsRequirement() {
        return BasicConstraintsRequirement.ANY;
    }

    /** Creates the session options of a token. */
    public SessionOptions createSessionOptions() {
        return new SessionOptions(SESSION_POOL_SIZE, SESSION_POOL_SIZE, LoadBalancerType.ROUND_ROBIN);
    }

    /** Gets the trusted certificates that complete certificate chains. */
    public X509Certificate[] getTrustCertificates() {
        return new X509Certificate[0];
    }

    /** Gets the name of the JCE provider for software work, or null for the default one. */
    public String getProvider() {
        return null;
    }

    /** Gets where the JCE provider of a token computes digests. */
    public DigestImplementationType getDigestImplementationType() {
        return DigestImplementationType.TOKEN;
    }
}
