package com.tordafen.pkcs11.session;

import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.provider.keys.TokenSecretKey;
import com.tordafen.pkcs11.session.login.LoginContext;
import com.tordafen.pkcs11.session.login.PINProvider;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.SessionInfo;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.SecretKey;

/**
 * LP Session: a thread-safe session on a LP Token. Each *Init method takes the session lock and
 * the matching final step releases it.
 * 
 */
public interface LPSession {

    /** Checks whether a thread holds this session. */
    boolean isLocked();

    /** Gets the number of threads waiting for this session. */
    int getWaitersCount();

    /** Gets the LP Token on which this session is opened. */
    LPToken getToken();

    /** Gets the login context of this session. */
    LoginContext getLoginContext();

    /** Checks whether the native session is still open. */
    boolean isAlive();

    /** Gets the native session handle. */
    long getSessionHandle();

    /** Logs in through the token's login strategy. */
    void login() throws TokenException, PKCS11AuthenticationException;

    /** Logs in with the given PIN; null for a protected authentication path. */
    void login(char[] pin) throws TokenException;

    /** Initializes the user PIN asked from the token's PIN provider. */
    void initPIN() throws TokenException, PKCS11AuthenticationException;

    /** Initializes the user PIN asked from the given PIN provider. */
    void initPIN(PINProvider pinProvider) throws TokenException, PKCS11AuthenticationException;

    /** Initializes the user PIN. */
    void initPIN(char[] pin) throws TokenException;

    /** Changes the PIN, both PINs asked from the token's PIN provider. */
    void setPIN() throws TokenException, PKCS11AuthenticationException;

    /** Changes the PIN, both PINs asked from the given PIN provider. */
    void setPIN(PINProvider pinProvider) throws TokenException, PKCS11AuthenticationException;

    /** Changes the PIN. */
    void setPIN(char[] oldPin, char[] newPin) throws TokenException;

    /** Checks whether a user or the SO is logged in. */
    boolean isLogged();

    /** Checks whether a user is logged in. */
    boolean isUserLogged();

    /** Checks whether the SO is logged in. */
    boolean isSOLogged();

    /** Checks whether a user (true) or the SO (false) is logged in. */
    boolean isLogged(boolean userType);

    /** Gets the native session info. */
    SessionInfo getSessionInfo() throws TokenException;

    /** Starts a search for objects matching the template; takes the lock. */
    void findObjectsInit(iaik.pkcs.pkcs11.objects.Object templateObject) throws TokenException;

    /** Gets the next objects found. */
    iaik.pkcs.pkcs11.objects.Object[] findObjects(int maxObjectCount) throws TokenException;

    /** Ends the search; releases the lock. */
    void findObjectsFinal() throws TokenException;

    /** Gets the size of an object. */
    long getObjectSize(iaik.pkcs.pkcs11.objects.Object nativeObject) throws TokenException;

    /** Mixes a seed into the token's random generator. */
    void seedRandom(byte[] seed) throws TokenException;

    /** Generates random bytes. */
    byte[] generateRandom(int numberOfBytesToGenerate) throws TokenException;

    /** Starts a digest; takes the lock. */
    void digestInit(Mechanism nativeMechanism) throws TokenException;

    /** Digests data in one part; releases the lock. */
    byte[] digest(byte[] data) throws TokenException;

    /** Digests a part of the data. */
    void digestUpdate(byte[] data) throws TokenException;

    /** Ends a multi-part digest; releases the lock. */
    byte[] digestFinal() throws TokenException;

    /** Creates an object on the token. */
    <O extends iaik.pkcs.pkcs11.objects.Object> O createObject(O objectTemplate, Class<? extends O> objectClass)
            throws TokenException;

    /** Generates a secret key. */
    TokenSecretKey generateKey(Mechanism nativeMechanism, SecretKey secretKeyTemplate) throws TokenException;

    /** Generates a key pair. */
    TokenKeyPair generateKeyPair(Mechanism nativeMechanism, PublicKey publicKeyTemplate,
            PrivateKey privateKeyTemplate) throws TokenException;

    /** Wraps a key. */
    byte[] wrapKey(Mechanism nativeMechanism, Key nativeWrappingKey, Key nativeKey) throws TokenException;

    /** Unwraps a key. */
    Key unwrapKey(Mechanism nativeMechanism, Key nativeUnwappingKey, byte[] wrappedKey, Key template)
            throws TokenException;

    /** Starts a signature; takes the lock. */
    void signInit(Mechanism nativeMechanism, Key nativeKey) throws TokenException;

    /** Signs a part of the data. */
    void signUpdate(byte[] part) throws TokenException;

    /** Signs data in one part; releases the lock. */
    byte[] sign(byte[] data) throws TokenException;

    /** Ends a multi-part signature; releases the lock. */
    byte[] signFinal() throws TokenException;

    /** Starts a verification; takes the lock. */
    void verifyInit(Mechanism nativeMechanism, Key nativeKey) throws TokenException;

    /** Verifies a part of the data. */
    void verifyUpdate(byte[] part) throws TokenException;

    /** Verifies data in one part, false for an invalid signature; releases the lock. */
    boolean verify(byte[] data, byte[] signature) throws TokenException;

    /** Ends a multi-part verification, false for an invalid signature; releases the lock. */
    boolean verifyFinal(byte[] signature) throws TokenException;

    /** Destroys a key pair. */
    void destroyKeyPair(TokenKeyPair tokenKeyPair) throws TokenException;

    /** Destroys an object. */
    void destroyObject(iaik.pkcs.pkcs11.objects.Object object) throws TokenException;

    /** Logs out through the token's login strategy. */
    void logoutSession() throws TokenException;

    /** Logs out. */
    void logout() throws TokenException;

    /** Closes the native session. */
    void closeSession() throws TokenException;

    /** Releases the session lock. */
    void unlock();

    /** Re-reads the token info. */
    void updateTokenInfo() throws TokenException;
}
