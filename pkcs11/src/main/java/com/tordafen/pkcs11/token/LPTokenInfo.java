package com.tordafen.pkcs11.token;

import com.tordafen.pkcs11.module.LPModule;

import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.TokenInfo;

import java.util.Objects;

/**
 * The info of a token: description, identifier, mechanisms, session limits and authentication
 * path, re-read from the token by updateTokenInfo.
 * 
 */
public class LPTokenInfo {

    /** The module of the token. */
    private final LPModule module;

    /** The native token. */
    private final Token nativeToken;

    /** The mechanisms of the token. */
    private final LPMechanisms mechanisms;

    /** The description. */
    private String description;

    /** The token identifier. */
    private TokenIdentifier tokenIdentifier;

    /** The maximum number of sessions. */
    private long maxSessionCount;

    /** The maximum number of read/write sessions. */
    private long maxRwSessionCount;

    /** Whether the token has a protected authentication path. */
    private boolean protectedAuthenticationPath;

    /**
     * Constructor: reads the info and the mechanisms of the token.
     * 
     * @param module
     *            the module of the token
     * @param nativeToken
     *            the native token
     * @throws TokenException
     *             if the token cannot be read
     */
    public LPTokenInfo(LPModule module, Token nativeToken) throws TokenException {
        this.module = module;
        this.nativeToken = nativeToken;
        this.mechanisms = new LPMechanisms(nativeToken.getMechanismList());
        updateTokenInfo();
    }

    /**
     * Re-reads the token info.
     * 
     * @throws TokenException
     *             if the token cannot be read
     */
    public void updateTokenInfo() throws TokenException {
        TokenInfo info = nativeToken.getTokenInfo();
        description = module.getModuleName() + " [" + info.getLabel() + "]";
        tokenIdentifier = new TokenIdentifier(info.getManufacturerID(), info.getModel(), info.getSerialNumber());
        maxSessionCount = info.getMaxSessionCount();
        maxRwSessionCount = info.getMaxRwSessionCount();
        protectedAuthenticationPath = info.isProtectedAuthenticationPath();
    }

    /** Gets the description: the module name and the token label. */
    public String getDescription() {
        return description;
    }

    /** Gets the token identifier. */
    public TokenIdentifier getTokenIdentifier() {
        return tokenIdentifier;
    }

    /** Gets the mechanisms. */
    public LPMechanisms getMechanisms() {
        return mechanisms;
    }

    /** Gets the maximum number of sessions. */
    public long getMaxSessionCount() {
        return maxSessionCount;
    }

    /** Gets the maximum number of read/write sessions. */
    public long getMaxRwSessionCount() {
        return maxRwSessionCount;
    }

    /** Checks whether the token has a protected authentication path (e.g. a PIN pad). */
    public boolean isProtectedAuthenticationPath() {
        return protectedAuthenticationPath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, tokenIdentifier, mechanisms, maxSessionCount, maxRwSessionCount,
                protectedAuthenticationPath);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LPTokenInfo other = (LPTokenInfo) obj;
        return description.equals(other.description) && tokenIdentifier.equals(other.tokenIdentifier)
                && mechanisms.equals(other.mechanisms) && maxSessionCount == other.maxSessionCount
                && maxRwSessionCount == other.maxRwSessionCount
                && protectedAuthenticationPath == other.protectedAuthenticationPath;
    }
}
