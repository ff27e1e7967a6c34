/*
 * Logs each call on a LP Session (LPLogger.debug) before handing it on. Every session that LPToken
 * gives out is wrapped in one.
 */
package com.tordafen.pkcs11.session;

import com.tordafen.commons.utils.LPLogger;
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
 * LP Session logger
 * 
 */
public class LPSessionLogger implements LPSession {

    /**
     * LPLogger implementation
     */
    private static final LPLogger logger = LPLogger.getLogger(LPSessionLogger.class);

    /**
     * The logged session
     */
    private final LPSession session;

    /**
     * Constructor
     * 
     * @param session
     *            the session whose calls are logged
     */
    public LPSessionLogger(LPSession session) {
        // The wrapped session must not be null: log() and every forwarding method dereference it.
        // The wrapper adds no state of its own beyond the shared static logger.
        this.session = session;
    }

    /**
     * Logs a call.
     * 
     * @param operation
     *            the name of the called method
     */
    private void log(String operation) {
        // The token names the session: the native session is gone once closed.
        logger.debug(Thread.currentThread().getName() + " " + operation + " on a session of " + session.getToken());
    }

    /**
     * Each method logs before it delegates, so a logged line marks an attempt, not a success. An
     * exception from the wrapped session passes through unchanged and is not logged here.
     */
    @Override
    public boolean isLocked() {
        // log() calls getToken() on the wrapped session directly, so building the message never
        // goes back through this wrapper's logged getToken.
        log("isLocked");
        return session.isLocked();
    }

    @Override
    public int getWaitersCount() {
        log("getWaitersCount");
        return session.getWaitersCount();
    }

    @Override
    public LPToken getToken() {
        // The wrapped getToken runs twice here: once inside log() to name the session, and once
        // for the returned value.
        log("getToken");
        return session.getToken();
    }

    @Override
    public LoginContext getLoginContext() {
        log("getLoginContext");
        return session.getLoginContext();
    }

    @Override
    public boolean isAlive() {
        log("isAlive");
        return session.isAlive();
    }

    @Override
    public long getSessionHandle() {
        log("getSessionHandle");
        return session.getSessionHandle();
    }

    @Override
    public void login() throws TokenException, PKCS11AuthenticationException {
        // Both login overloads log the same name, "login", so the debug output does not show which
        // overload was used.
        log("login");
        session.login();
    }

    @Override
    public void login(char[] pin) throws TokenException {
        // The PIN is never passed to log(). The line records only the thread name, the operation
        // name and the token.
        log("login");
        session.login(pin);
    }

    @Override
    public void initPIN() throws TokenException, PKCS11AuthenticationException {
        log("initPIN");
        session.initPIN();
    }

    @Override
    public void initPIN(PINProvider pinProvider) throws TokenException, PKCS11AuthenticationException {
        // The PIN provider is forwarded as given and is not named in the log line.
        log("initPIN");
        session.initPIN(pinProvider);
    }

    @Override
    public void initPIN(char[] pin) throws TokenException {
        log("initPIN");
        session.initPIN(pin);
    }

    @Override
    public void setPIN() throws TokenException, PKCS11AuthenticationException {
        log("setPIN");
        session.setPIN();
    }

    @Override
    public void setPIN(PINProvider pinProvider) throws TokenException, PKCS11AuthenticationException {
        log("setPIN");
        session.setPIN(pinProvider);
    }

    /**
     * Neither the old PIN nor the new PIN reaches the log; only the operation name does.
     */
    @Override
    public void setPIN(char[] oldPin, char[] newPin) throws TokenException {
        log("setPIN");
        session.setPIN(oldPin, newPin);
    }

    @Override
    public boolean isLogged() {
        log("isLogged");
        return session.isLogged();
    }

    @Override
    public boolean isUserLogged() {
        log("isUserLogged");
        return session.isUserLogged();
    }

    @Override
    public boolean isSOLogged() {
        log("isSOLogged");
        return session.isSOLogged();
    }

    @Override
    public boolean isLogged(boolean userType) {
        // This logs the same name as the no-argument isLogged, and the user type argument is not
        // recorded.
        log("isLogged");
        return session.isLogged(userType);
    }

    @Override
    public SessionInfo getSessionInfo() throws TokenException {
        log("getSessionInfo");
        return session.getSessionInfo();
    }

    @Override
    public void findObjectsInit(iaik.pkcs.pkcs11.objects.Object templateObject) throws TokenException {
        // The line is written before the wrapped call takes the session lock, so it may appear in
        // the output before this thread actually holds the session.
        log("findObjectsInit");
        session.findObjectsInit(templateObject);
    }

    @Override
    public iaik.pkcs.pkcs11.objects.Object[] findObjects(int maxObjectCount) throws TokenException {
        // findObjects may be called many times between init and final, and each call writes its
        // own line; the maxObjectCount argument is not recorded.
        log("findObjects");
        return session.findObjects(maxObjectCount);
    }

    @Override
    public void findObjectsFinal() throws TokenException {
        log("findObjectsFinal");
        session.findObjectsFinal();
    }

    @Override
    public long getObjectSize(iaik.pkcs.pkcs11.objects.Object nativeObject) throws TokenException {
        log("getObjectSize");
        return session.getObjectSize(nativeObject);
    }

    @Override
    public void seedRandom(byte[] seed) throws TokenException {
        log("seedRandom");
        session.seedRandom(seed);
    }

    @Override
    public byte[] generateRandom(int numberOfBytesToGenerate) throws TokenException {
        // Only the operation name is logged, not the requested byte count.
        log("generateRandom");
        return session.generateRandom(numberOfBytesToGenerate);
    }

    @Override
    public void digestInit(Mechanism nativeMechanism) throws TokenException {
        // Per the interface, digestInit takes the lock and either digest or digestFinal releases
        // it. Reading the thread names in the log lines shows which thread held the session
        // between those calls.
        log("digestInit");
        session.digestInit(nativeMechanism);
    }

    @Override
    public byte[] digest(byte[] data) throws TokenException {
        log("digest");
        return session.digest(data);
    }

    @Override
    public void digestUpdate(byte[] data) throws TokenException {
        log("digestUpdate");
        // A multi-part digest writes one debug line per part, so long inputs fed in small parts
        // produce many lines.
        session.digestUpdate(data);
    }

    @Override
    public byte[] digestFinal() throws TokenException {
        log("digestFinal");
        return session.digestFinal();
    }

    @Override
    public <O extends iaik.pkcs.pkcs11.objects.Object> O createObject(O objectTemplate, Class<? extends O> objectClass)
            throws TokenException {
        log("createObject");
        // The template and the class are forwarded untouched, and the type O chosen by the caller
        // is returned as the wrapped session gives it.
        return session.createObject(objectTemplate, objectClass);
    }

    @Override
    public TokenSecretKey generateKey(Mechanism nativeMechanism, SecretKey secretKeyTemplate) throws TokenException {
        log("generateKey");
        return session.generateKey(nativeMechanism, secretKeyTemplate);
    }

    @Override
    public TokenKeyPair generateKeyPair(Mechanism nativeMechanism, PublicKey publicKeyTemplate, PrivateKey privateKeyTemplate)
            throws TokenException {
        log("generateKeyPair");
        // The returned TokenKeyPair comes straight from the wrapped session; nothing about the
        // generated keys is logged.
        return session.generateKeyPair(nativeMechanism, publicKeyTemplate, privateKeyTemplate);
    }

    @Override
    public byte[] wrapKey(Mechanism nativeMechanism, Key nativeWrappingKey, Key nativeKey) throws TokenException {
        log("wrapKey");
        return session.wrapKey(nativeMechanism, nativeWrappingKey, nativeKey);
    }

    @Override
    public Key unwrapKey(Mechanism nativeMechanism, Key nativeUnwappingKey, byte[] wrappedKey, Key template)
            throws TokenException {
        log("unwrapKey");
        return session.unwrapKey(nativeMechanism, nativeUnwappingKey, wrappedKey, template);
    }

    @Override
    public void signInit(Mechanism nativeMechanism, Key nativeKey) throws TokenException {
        log("signInit");
        // Only the operation name is logged, not the mechanism or the key.
        session.signInit(nativeMechanism, nativeKey);
    }

    @Override
    public void signUpdate(byte[] part) throws TokenException {
        log("signUpdate");
        session.signUpdate(part);
    }

    @Override
    public byte[] sign(byte[] data) throws TokenException {
        log("sign");
        // A one-part sign releases the lock, as signFinal does. In the log, a signInit line by a
        // thread should be followed by either sign or signFinal from that same thread.
        return session.sign(data);
    }

    @Override
    public byte[] signFinal() throws TokenException {
        log("signFinal");
        return session.signFinal();
    }

    @Override
    public void verifyInit(Mechanism nativeMechanism, Key nativeKey) throws TokenException {
        log("verifyInit");
        session.verifyInit(nativeMechanism, nativeKey);
    }

    @Override
    public void verifyUpdate(byte[] part) throws TokenException {
        log("verifyUpdate");
        session.verifyUpdate(part);
    }

    @Override
    public boolean verify(byte[] data, byte[] signature) throws TokenException {
        log("verify");
        // The boolean outcome is returned as is and not logged, so an invalid signature (false)
        // looks the same in the output as a valid one.
        return session.verify(data, signature);
    }

    @Override
    public boolean verifyFinal(byte[] signature) throws TokenException {
        log("verifyFinal");
        return session.verifyFinal(signature);
    }

    @Override
    public void destroyKeyPair(TokenKeyPair tokenKeyPair) throws TokenException {
        log("destroyKeyPair");
        // Only the operation name is logged; the key pair being destroyed is not described.
        session.destroyKeyPair(tokenKeyPair);
    }

    @Override
    public void destroyObject(iaik.pkcs.pkcs11.objects.Object object) throws TokenException {
        log("destroyObject");
        session.destroyObject(object);
    }

    @Override
    public void logoutSession() throws TokenException {
        log("logoutSession");
        // logoutSession goes through the token's login strategy, while logout below acts directly.
        // The two log different names, so they can be told apart in the output.
        session.logoutSession();
    }

    @Override
    public void logout() throws TokenException {
        log("logout");
        session.logout();
    }

    @Override
    public void closeSession() throws TokenException {
        log("closeSession");
        session.closeSession();
    }

    @Override
    public void unlock() {
        // unlock is logged too, so a lock released outside the usual final steps still leaves a
        // trace with the releasing thread's name.
        log("unlock");
        session.unlock();
    }

    @Override
    public void updateTokenInfo() throws TokenException {
        log("updateTokenInfo");
        session.updateTokenInfo();
    }

    @Override
    public String toString() {
        // This is the only method that does not log. It returns the wrapped session's text, so the
        // wrapper does not show up in string form.
        return session.toString();
    }
}
