package com.tordafen.pkcs11.token;

import iaik.pkcs.pkcs11.Mechanism;

import java.util.Arrays;

/**
 * The mechanisms of a token.
 * 
 */
public class LPMechanisms {

    /** The mechanism codes (CKM_*). */
    private final long[] mechanismCodes;

    /**
     * Constructor
     * 
     * @param mechanisms
     *            the mechanisms of the token
     */
    public LPMechanisms(Mechanism[] mechanisms) {
        mechanismCodes = new long[mechanisms.length];
        for (int i = 0; i < mechanisms.length; i++) {
            mechanismCodes[i] = mechanisms[i].getMechanismCode();
        }
    }

    /** Gets the mechanisms of the token. */
    public Mechanism[] getMechanisms() {
        Mechanism[] mechanisms = new Mechanism[mechanismCodes.length];
        for (int i = 0; i < mechanismCodes.length; i++) {
            mechanisms[i] = Mechanism.get(mechanismCodes[i]);
        }
        return mechanisms;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mechanismCodes);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LPMechanisms && Arrays.equals(mechanismCodes, ((LPMechanisms) obj).mechanismCodes);
    }
}
