package com.tordafen.pkcs11.token;

/**
 * The directory of a token.
 * 
 */
public class LPTokenDirectory {

    /** The token info. */
    private final LPTokenInfo tokenInfo;

    /**
     * Constructor
     * 
     * @param tokenInfo
     *            the token info
     */
    public LPTokenDirectory(LPTokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
