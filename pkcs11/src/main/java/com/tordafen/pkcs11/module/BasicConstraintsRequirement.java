package com.tordafen.pkcs11.module;

/**
 * Which certificates of a token make key entries, by their basic constraints.
 * 
 */
public enum BasicConstraintsRequirement {
    /** Any certificate. */
    ANY,
    /** End entity certificates only (not a CA). */
    END_ENTITY
}
