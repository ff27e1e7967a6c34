package com.tordafen.pkcs11.module;

/**
 * Where the JCE provider of a token computes digests.
 * 
 */
public enum DigestImplementationType {
    /** On the token. */
    TOKEN,
    /** In software. */
    SOFTWARE
}
