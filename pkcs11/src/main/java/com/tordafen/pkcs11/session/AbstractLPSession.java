/*
 * Wraps one native PKCS#11 session on a token and adds three things: a single-permit semaphore
 * that keeps threads from interleaving operations on it, a login context that records user type,
 * read/write mode and the current PIN purpose, and a token-info refresh after each direct native
 * login, logout, PIN init or change, and close. Multi-part operations split the lock across calls.
 * Each *Init method, including findObjectsInit, takes the permit, and the matching final step
 * (digest, digestFinal, sign, signFinal, verify, verifyFinal, findObjectsFinal) gives it back. A
 * caller must therefore finish every started operation on the same session. One-shot operations
 * such as random generation, key generation and wrapping take and release the permit inside the
 * call. Equality and hashing follow the native session.
 */
package com.tordafen.pkcs11.session;

import com.tordafen.commons.utils.CastUtils;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.key.association.KeyPairChecker;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.provider.keys.TokenSecretKey;
import com.tordafen.pkcs11.session.login.LoginContext;
import com.tordafen.pkcs11.session.login.PINProvider;
import com.tordafen.pkcs11.session.login.PINUsage;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.SessionInfo;
import iaik.pkcs.pkcs11.State;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.KeyPair;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.SecretKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Abstract class for LP Session
 *
 */
abstract class AbstractLPSession implements LPSession {

    /**
     * LPLogger implementation
     */
    private static final LPLogger logger = LPLogger.getLogger(AbstractLPSession.class);

    /**
     * Max delay in milliseconds before throwing timeout exception.
     */
    private static final long TIMEOUT_MILLIS = 3600000;

    /**
     * Lock used to make the current LP session thread-safe.
     */
    private Semaphore lock = new Semaphore(1);

    /**
     * LP Token on which this session is opened.
     */
    private LPToken token;

    /**
     * Native session
     */
    private Session nativeSession;

    /**
     * Information about session login status
     */
    private LoginContext loginContext;

    /**
     * Constructor used to setup the native session.
     * 
     * @param token
     *            a LP Token on which this session will be opened
     * @param nativeSession
     *            the native session to use with LP Session
     * @param userType
     *            User session type: <br>
     *            - true =&gt; user session <br>
     *            - false =&gt; SO session
     * @throws TokenException
     *             if an error occurs
     */
    protected AbstractLPSession(LPToken token, Session nativeSession, boolean userType) throws TokenException {
        this.token = token;
        this.nativeSession = nativeSession;
        // The native session must already be assigned here, because getSessionInfo reads that
        // field.
        SessionInfo sessionInfo = getSessionInfo();

        // Checks if session is Read Only or Read Write
        boolean behavior = sessionInfo.isRwSession();
        // The read/write flag is taken from the live session info rather than passed in, so the
        // login context always matches the mode the session was actually opened with.
        loginContext = new LoginContext(this.token.getTokenInfo(), userType, behavior);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#isLocked()
     */
    @Override
    public boolean isLocked() {
        // The permit is taken while a thread uses the session, whether or not others wait.
        return lock.availablePermits() == 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#getWaitersCount()
     */
    @Override
    public int getWaitersCount() {
        // This is the number of threads currently blocked in lock(), as estimated by the
        // semaphore. It does not count the thread that holds the permit.
        return lock.getQueueLength();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#getToken()
     */
    @Override
    public LPToken getToken() {
        return token;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#getLoginContext()
     */
    @Override
    public LoginContext getLoginContext() {
        return loginContext;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#isAlive()
     */
    @Override
    public boolean isAlive() {
        boolean ok = false;
        try {
            // A session that was closed or found dead earlier has a null native session and
            // reports false without asking the token.
            if (nativeSession != null) {
                SessionInfo info = getSessionInfo();
                ok = info != null;
                if (!ok) {
                    // A null info, or the exception below, clears the native session. Later
                    // isAlive, isLogged and isLogged(boolean) calls then return false straight
                    // away.
                    nativeSession = null;
                }
            }
        } catch (Exception e) {
            nativeSession = null;
            logger.error(e.getMessage(), e);
        }
        return ok;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#getSessionHandle()
     */
    @Override
    public long getSessionHandle() {
        return nativeSession.getSessionHandle();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#login()
     */
    @Override
    public void login() throws TokenException, PKCS11AuthenticationException {
        // The usage must be set before delegating, so that any PIN provider used by the login
        // strategy sees this session's context marked as LOGIN.
        loginContext.setUsage(PINUsage.LOGIN);
        token.getLoginStrategy().login(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#login(char[])
     */
    @Override
    public void login(char[] pin) throws TokenException {
        try {
            boolean userType = loginContext.getUserType();
            // The boolean comes from the login context and is the one fixed by the subclass: true
            // logs in as user, false as security officer.
            nativeSession.login(userType, pin);
        } finally {
            // Runs in finally, so the token info is refreshed even when the native login throws.
            updateTokenInfo();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#initPIN()
     */
    @Override
    public void initPIN() throws TokenException, PKCS11AuthenticationException {
        // Falls back to the PIN provider configured on the token.
        initPIN(token.getPinProvider());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#initPIN(com.tordafen.pkcs11.
     * session.login.PINProvider)
     */
    @Override
    public void initPIN(PINProvider pinProvider) throws TokenException, PKCS11AuthenticationException {
        // The usage must be set before askPIN, so the provider can tell it is being asked for a
        // new initial PIN.
        loginContext.setUsage(PINUsage.INIT);
        
        char[] pin = pinProvider.askPIN(loginContext);
        initPIN(pin);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#initPIN(char[])
     */
    @Override
    public void initPIN(char[] pin) throws TokenException {
        try {
            nativeSession.initPIN(pin);
        } finally {
            // The token info is refreshed whether or not initPIN succeeds.
            updateTokenInfo();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#setPIN()
     */
    @Override
    public void setPIN() throws TokenException, PKCS11AuthenticationException {
        setPIN(token.getPinProvider());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#setPIN(com.
     * tordafen.pkcs11.session.login.PINProvider)
     */
    @Override
    public void setPIN(PINProvider pinProvider) throws TokenException, PKCS11AuthenticationException {
        // The provider is asked twice on the same context. The usage switches from SET_OLD to
        // SET_NEW between the calls, so the order of these four lines decides which answer becomes
        // the old PIN and which the new one.
        loginContext.setUsage(PINUsage.SET_OLD);
        char[] oldPin = pinProvider.askPIN(loginContext);
        loginContext.setUsage(PINUsage.SET_NEW);
        char[] newPin = pinProvider.askPIN(loginContext);
        setPIN(oldPin, newPin);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#setPIN(char[], char[])
     */
    @Override
    public void setPIN(char[] oldPin, char[] newPin) throws TokenException {
        try {
            nativeSession.setPIN(oldPin, newPin);
        } finally {
            // The token info is refreshed whether or not the PIN change succeeds.
            updateTokenInfo();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#isLogged()
     */
    @Override
    public boolean isLogged() {
        boolean logged = false;
        try {
            if (nativeSession != null) {
                SessionInfo nativeSessionInfo = getSessionInfo();
                State nativeState = nativeSessionInfo.getState();
                // Any user state, read-only or read/write, counts, as does the read/write SO
                // state. Public or read-only public states, or any exception (logged), give false.
                logged = nativeState.equals(State.RO_USER_FUNCTIONS) || nativeState.equals(State.RW_USER_FUNCTIONS)
                        || nativeState.equals(State.RW_SO_FUNCTIONS);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return logged;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#isUserLogged()
     */
    @Override
    public boolean isUserLogged() {
        return isLogged(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#isSOLogged()
     */
    @Override
    public boolean isSOLogged() {
        return isLogged(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#isLogged(boolean)
     */
    @Override
    public boolean isLogged(boolean userType) {
        boolean logged = false;
        try {
            if (nativeSession != null) {
                SessionInfo nativeSessionInfo = getSessionInfo();
                State nativeState = nativeSessionInfo.getState();
                if (userType) {
                    // For the user role both read-only and read/write user states count. For the
                    // SO role only RW_SO_FUNCTIONS counts, so a read-only session never reports an
                    // SO login.
                    logged = nativeState.equals(State.RO_USER_FUNCTIONS) || nativeState.equals(State.RW_USER_FUNCTIONS);
                } else {
                    logged = nativeState.equals(State.RW_SO_FUNCTIONS);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return logged;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#getSessionInfo()
     */
    @Override
    public SessionInfo getSessionInfo() throws TokenException {
        return nativeSession.getSessionInfo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#findObjectsInit(iaik.pkcs.pkcs11
     * .objects.Object)
     */
    @Override
    public void findObjectsInit(iaik.pkcs.pkcs11.objects.Object templateObject) throws TokenException {
        lock();
        // The permit taken here stays held until findObjectsFinal, so other threads block on this
        // session for the whole search.
        try {
            nativeSession.findObjectsInit(templateObject);
        } catch (Exception e) {
            // A failed init starts no operation, so no final step will give the permit back.
            unlock();
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#findObjects(int)
     */
    @Override
    public iaik.pkcs.pkcs11.objects.Object[] findObjects(int maxObjectCount) throws TokenException {
        // Does not touch the lock. It relies on findObjectsInit having been called by the same
        // caller, which already holds the permit.
        return nativeSession.findObjects(maxObjectCount);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#findObjectsFinal()
     */
    @Override
    public void findObjectsFinal() throws TokenException {
        try {
            nativeSession.findObjectsFinal();
        } finally {
            // The native search is closed, or has failed, before the permit is released, so no
            // other thread can start an operation while the search is still active.
            unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#getObjectSize(iaik.pkcs.
     * pkcs11.objects.Object)
     */
    @Override
    public long getObjectSize(iaik.pkcs.pkcs11.objects.Object nativeObject) throws TokenException {
        return nativeSession.getObjectSize(nativeObject);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#seedRandom(byte[])
     */
    @Override
    public void seedRandom(byte[] seed) throws TokenException {
        lock();
        try {
            nativeSession.seedRandom(seed);
        } finally {
            unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#generateRandom(int)
     */
    @Override
    public byte[] generateRandom(int numberOfBytesToGenerate) throws TokenException {
        byte[] random = null;
        lock();
        try {
            // Locked for the duration of the single native call only. The permit is released in
            // finally.
            random = nativeSession.generateRandom(numberOfBytesToGenerate);
        } finally {
            unlock();
        }
        return random;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#digestInit(iaik.pkcs.pkcs11.Mechanism)
     */
    @Override
    public void digestInit(Mechanism nativeMechanism) throws TokenException {
        lock();
        // Takes the permit that digest or digestFinal later releases. Calling digestInit again
        // from the same thread before finishing would block on itself until the one-hour timeout.
        try {
            nativeSession.digestInit(nativeMechanism);
        } catch (Exception e) {
            // A failed init starts no operation, so no final step will give the permit back.
            unlock();
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#digest(byte[])
     */
    @Override
    public byte[] digest(byte[] data) throws TokenException {
        byte[] digest;
        try {
            digest = nativeSession.digest(data);
        } finally {
            // Releases the permit taken by digestInit once the single-part digest has returned or
            // failed.
            unlock();
        }
        return digest;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#digestUpdate(byte[])
     */
    @Override
    public void digestUpdate(byte[] data) throws TokenException {
        // No locking here, because the permit from digestInit is still held across the update
        // calls.
        nativeSession.digestUpdate(data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#digestFinal()
     */
    @Override
    public byte[] digestFinal() throws TokenException {
        byte[] digest;
        try {
            digest = nativeSession.digestFinal();
        } finally {
            // Ends a multi-part digest and releases the permit taken by digestInit, even
            // when it fails.
            unlock();
        }
        return digest;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#createObject(iaik.pkcs.pkcs11.
     * objects .Object, java.lang.Class)
     */
    @Override
    public <O extends iaik.pkcs.pkcs11.objects.Object> O createObject(O objectTemplate, Class<? extends O> objectClass)
            throws TokenException {
        // Object creation is not guarded by the session lock.
        iaik.pkcs.pkcs11.objects.Object nativeObject = nativeSession.createObject(objectTemplate);
        try {
            // The returned native object must be an instance of the requested class, otherwise the
            // cast helper fails.
            return CastUtils.dynamicCastStrict(nativeObject, objectClass);
        } catch (Exception e) {
            // Any cast failure, checked or not, is surfaced as a TokenException with the original
            // as cause.
            throw new TokenException(e.getMessage(), e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#generateKey(iaik.pkcs.pkcs11.
     * Mechanism, iaik.pkcs.pkcs11.objects.SecretKey)
     */
    @Override
    public TokenSecretKey generateKey(Mechanism nativeMechanism, SecretKey secretKeyTemplate) throws TokenException {
        TokenSecretKey tokenSecretKey = null;
        lock();
        try {
            iaik.pkcs.pkcs11.objects.Object nativeObject = nativeSession.generateKey(nativeMechanism,
                    secretKeyTemplate);
            // A generated object that is not a SecretKey is rejected with its class name in the
            // message. The permit is still released by the finally block.
            if (nativeObject instanceof SecretKey) {
                SecretKey secretKey = (SecretKey) nativeObject;
                tokenSecretKey = new TokenSecretKey(token, secretKey);
            } else {
                throw new TokenException("Unknown key object: " + nativeObject.getClass().getName());
            }
        } finally {
            unlock();
        }
        return tokenSecretKey;
    }

    /**
     * Generates a new (public key, private key) pair.
     * 
     * @param nativeMechanism
     *            Specifies the key generation mechanism.
     * @param publicKeyTemplate
     *            The template for the public key to be generated.
     * @param privateKeyTemplate
     *            The template for the private key to be generated.
     * @return The newly generated KeyPair.
     * @exception TokenException
     *                if generating the KeyPair fails.
     */
    @Override
    public TokenKeyPair generateKeyPair(Mechanism nativeMechanism, PublicKey publicKeyTemplate,
            PrivateKey privateKeyTemplate) throws TokenException {
        TokenKeyPair tokenKeyPair = null;
        lock();
        try {
            // When KeyPairChecker does not accept the two templates, no native call is made and
            // the method returns null instead of throwing.
            if (KeyPairChecker.isKeyPair(publicKeyTemplate, privateKeyTemplate)) {
                KeyPair nativeKeyPair = nativeSession.generateKeyPair(nativeMechanism, publicKeyTemplate,
                        privateKeyTemplate);
                tokenKeyPair = new TokenKeyPair(token, nativeKeyPair);
            }
        } finally {
            unlock();
        }
        return tokenKeyPair;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#wrapKey(iaik.pkcs.pkcs11.
     * Mechanism, iaik.pkcs.pkcs11.objects.Key, iaik.pkcs.pkcs11.objects.Key)
     */
    @Override
    public byte[] wrapKey(Mechanism nativeMechanism, Key nativeWrappingKey, Key nativeKey) throws TokenException {
        byte[] wrappedKey = null;
        lock();
        try {
            // Wrap and unwrap are one-shot calls, so the permit is taken and released inside this
            // method.
            wrappedKey = nativeSession.wrapKey(nativeMechanism, nativeWrappingKey, nativeKey);
        } finally {
            unlock();
        }
        return wrappedKey;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#unwrapKey(iaik.pkcs.pkcs11.
     * Mechanism, iaik.pkcs.pkcs11.objects.Key, byte[],
     * iaik.pkcs.pkcs11.objects.Key)
     */
    @Override
    public Key unwrapKey(Mechanism nativeMechanism, Key nativeUnwappingKey, byte[] wrappedKey, Key template)
            throws TokenException {
        Key unwrappedKey = null;
        lock();
        try {
            unwrappedKey = nativeSession.unwrapKey(nativeMechanism, nativeUnwappingKey, wrappedKey, template);
        } finally {
            unlock();
        }
        return unwrappedKey;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#signInit(iaik.pkcs.pkcs11
     * .Mechanism, iaik.pkcs.pkcs11.objects.Key)
     */
    @Override
    public void signInit(Mechanism nativeMechanism, Key nativeKey) throws TokenException {
        lock();
        // Takes the permit that sign or signFinal later releases. signUpdate calls in between run
        // without locking.
        try {
            nativeSession.signInit(nativeMechanism, nativeKey);
        } catch (Exception e) {
            // A failed init starts no operation, so no final step will give the permit back.
            unlock();
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#signUpdate(byte[])
     */
    @Override
    public void signUpdate(byte[] part) throws TokenException {
        nativeSession.signUpdate(part);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#sign(byte[])
     */
    @Override
    public byte[] sign(byte[] data) throws TokenException {
        byte[] signature;
        try {
            signature = nativeSession.sign(data);
        } finally {
            // Releases the permit taken by signInit once the single-part signature is produced or
            // has failed.
            unlock();
        }
        return signature;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#signFinal()
     */
    @Override
    public byte[] signFinal() throws TokenException {
        byte[] signature;
        try {
            signature = nativeSession.signFinal();
        } finally {
            // Ends a multi-part signature and releases the permit taken by signInit, even
            // when it fails.
            unlock();
        }
        return signature;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#verifyInit(iaik.pkcs.pkcs11
     * .Mechanism, iaik.pkcs.pkcs11.objects.Key)
     */
    @Override
    public void verifyInit(Mechanism nativeMechanism, Key nativeKey) throws TokenException {
        lock();
        // Takes the permit that verify or verifyFinal later releases.
        try {
            nativeSession.verifyInit(nativeMechanism, nativeKey);
        } catch (Exception e) {
            // A failed init starts no operation, so no final step will give the permit back.
            unlock();
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#verifyUpdate(byte[])
     */
    @Override
    public void verifyUpdate(byte[] part) throws TokenException {
        nativeSession.verifyUpdate(part);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#verify(byte[],
     * byte[])
     */
    @Override
    public boolean verify(byte[] data, byte[] signature) throws TokenException {
        boolean valid = false;
        try {
            // The native verify signals a bad signature by throwing. Reaching the next line means
            // the signature checked out.
            nativeSession.verify(data, signature);
            valid = true;
        } catch (Exception e) {
            // Only a CKR_SIGNATURE_INVALID error is turned into false. Any other error propagates
            // to the caller.
            if (!PKCS11Messages.isPKCS11ErrorCode(e, PKCS11Constants.CKR_SIGNATURE_INVALID)) {
                throw e;
            }
        } finally {
            unlock();
        }
        return valid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#verifyFinal(byte[])
     */
    @Override
    public boolean verifyFinal(byte[] signature) throws TokenException {
        boolean valid = false;
        try {
            nativeSession.verifyFinal(signature);
            valid = true;
        } catch (Exception e) {
            // As in verify, an invalid signature yields false and the permit is released. Other
            // errors propagate.
            if (!PKCS11Messages.isPKCS11ErrorCode(e, PKCS11Constants.CKR_SIGNATURE_INVALID)) {
                throw e;
            }
        } finally {
            unlock();
        }
        return valid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#destroyKeyPair(com.tordafen.pkcs11
     * .provider.keys.TokenKeyPair )
     */
    @Override
    public void destroyKeyPair(TokenKeyPair tokenKeyPair) throws TokenException {
        // The private key is destroyed first. If that call throws, the public key is left
        // untouched.
        destroyObject(tokenKeyPair.getNativePrivateKey());
        destroyObject(tokenKeyPair.getNativePublicKey());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#destroyObject(iaik.pkcs.pkcs11.
     * objects.Object)
     */
    @Override
    public void destroyObject(iaik.pkcs.pkcs11.objects.Object object) throws TokenException {
        // Object destruction is not guarded by the session lock.
        nativeSession.destroyObject(object);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#logoutSession()
     */
    @Override
    public void logoutSession() throws TokenException {
        // The usage is marked LOGOUT before the token's login strategy decides how to log this
        // session out.
        loginContext.setUsage(PINUsage.LOGOUT);
        token.getLoginStrategy().logout(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#logout()
     */
    @Override
    public void logout() throws TokenException {
        try {
            nativeSession.logout();
        } finally {
            // The token info is refreshed whether or not the native logout succeeds.
            updateTokenInfo();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#closeSession()
     */
    @Override
    public void closeSession() throws TokenException {
        try {
            nativeSession.closeSession();
            // The field is cleared only after a successful native close. After that, isAlive and
            // isLogged report false and hashCode uses 0.
            nativeSession = null;
        } finally {
            // The token info is refreshed even when closing fails.
            updateTokenInfo();
        }
    }

    /**
     * Try to lock the session to avoid other threads to use the current
     * session.
     * 
     * @throws TokenException
     *             if lock times out after 1 hour
     */
    private void lock() throws TokenException {
        String currentThreadName = Thread.currentThread().getName();
        logger.debug(currentThreadName + " is trying to acquire lock before timeout (" + TIMEOUT_MILLIS + "ms).");
        boolean locked = false;
        try {
            // Blocks for up to one hour (3600000 ms). A false result means the timeout elapsed
            // with the permit still held elsewhere.
            locked = lock.tryAcquire(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            if (locked) {
                logger.debug(currentThreadName + " acquired lock before timeout.");
            } else {
                throw new TokenException(currentThreadName + " probably failed to acquired lock before timeout.");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which the wait cleared, before converting the
            // interruption into a TokenException.
            Thread.currentThread().interrupt();
            throw new TokenException(currentThreadName + " probably failed to acquired lock before timeout.", e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordafen.pkcs11.session.LPSession#unlock()
     */
    @Override
    public void unlock() {
        logger.debug(Thread.currentThread().getName() + " is releasing lock.");
        // Semaphore.release does not check who holds the permit. Each call must match exactly one
        // earlier acquire, otherwise the count rises above one and two threads can run on the
        // session at once.
        lock.release();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordafen.pkcs11.session.LPSession#updateTokenInfo()
     */
    @Override
    public void updateTokenInfo() throws TokenException {
        // Delegates to the token, so session-level PIN and login changes become visible in the
        // shared token info.
        token.updateTokenInfo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the native session feeds the hash. Because closeSession and isAlive can set it to
        // null, the hash of an instance can change during its life.
        result = prime * result + ((nativeSession == null) ? 0 : nativeSession.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Subclasses are compared by exact class. A user session and an SO session never compare
        // equal, even with equal native sessions.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractLPSession other = (AbstractLPSession) obj;
        // Two instances of the same class whose native sessions are both null, for example after
        // closing, compare equal.
        if (nativeSession == null) {
            if (other.nativeSession != null) {
                return false;
            }
        } else if (!nativeSession.equals(other.nativeSession)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Delegates entirely to the native session.
        return nativeSession.toString();
    }

}
