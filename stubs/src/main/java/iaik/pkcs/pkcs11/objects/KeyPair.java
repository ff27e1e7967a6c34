/*
 * Stand-in for the high-level PKCS#11 wrapper API: a public key and its private key.
 */
package iaik.pkcs.pkcs11.objects;

/**
 * PKCS#11 key pair.
 * 
 */
public class KeyPair {

    /** The public key. */
    private final PublicKey publicKey;

    /** The private key. */
    private final PrivateKey privateKey;

    /**
     * Constructor
     * 
     * @param publicKey
     *            the public key
     * @param privateKey
     *            the private key
     */
    public KeyPair(PublicKey publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /** Gets the public key. */
    public PublicKey getPublicKey() {
        return publicKey;
    }

    /** Gets the private key. */
    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
