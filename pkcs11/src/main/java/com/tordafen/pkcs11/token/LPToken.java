/*
 * Wraps one IAIK PKCS#11 native token with session handling, key entry discovery and a JCE
 * provider registered in java.security.Security. The user sessions (read-only, read-write and
 * their pools) and the SO read-write session never stay open together: getting a user session logs
 * out and closes the SO session, and getting the SO session closes the user sessions and both
 * pools. Key entry methods serialize on one lock and mark their work in an OperationWaiter, so
 * other threads can poll or wait for it. destroy runs once per provider lifetime, removing the
 * provider before closing every session, including those opened directly on the native token.
 */
package com.tordafen.pkcs11.token;

import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.exceptions.BundleHelper;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.commons.utils.ValidationUtils;
import com.tordafen.pkcs11.key.LPKeyEntriesFinder;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.loadbalancer.LoadBalancer;
import com.tordafen.pkcs11.loadbalancer.LoadBalancerFactory;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.session.LPSOSession;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.session.LPSessionLogger;
import com.tordafen.pkcs11.session.LPSessionPool;
import com.tordafen.pkcs11.session.LPSessionUtils;
import com.tordafen.pkcs11.session.LPUserSession;
import com.tordafen.pkcs11.session.SessionOptions;
import com.tordafen.pkcs11.session.login.LoginStrategy;
import com.tordafen.pkcs11.session.login.LoginStrategyFactory;
import com.tordafen.pkcs11.session.login.PINProvider;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.utils.OperationWaiter;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;

import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class LPToken {

	// The logger
	private static final LPLogger logger = LPLogger.getLogger(LPToken.class);

	// The bundle
	private static final ResourceBundle bundle = BundleHelper.getBundle(LPToken.class);

	// The module
	private LPModule module;

	// The Native Token
	private Token nativeToken;

	// The Token Info with all properties.
	private LPTokenInfo tokenInfo;

	// The Token Directories
	private LPTokenDirectory tokenDirectory;

	// The Key Entries finder.
	private LPKeyEntriesFinder keyEntriesFinder;
	/**
	 * Guards keyEntriesFinder; every key entry method synchronizes on it.
	 * listPrivateKeyAndCertificates holds it while calling refreshKeyEntries, which works because
	 * Java monitors are reentrant.
	 */
	private final Object keyEntriesFinderLock;

	// Acquire before calling e.g. getKeyEntries(), refreshKeyEntries() and similar
	private OperationWaiter operationWaiter;

	// Whether this object is already finalized.
	private boolean finalized;

	// The session options
	private SessionOptions sessionOptions;

	// The login strategy.
	private LoginStrategy loginStrategy;

	// The Sessions
	private LPSession userROSession;
	/**
	 * Cached sessions are reused while alive and reopened when null or dead; the pools are created
	 * lazily and sized from sessionOptions.
	 */
	private LPSession userRWSession;
	private LPSessionPool userROSessionPool;
	private LPSessionPool userRWSessionPool;
	private LPSession soRWSession;

	// The provider
	private LPPkcs11Provider pkcs11Provider;
	/**
	 * Separate from keyEntriesFinderLock, so provider setup never waits on a key search.
	 */
	private final Object pkcs11ProviderLock;

	/** Creates a token for the given module and native token. */
	public LPToken(LPModule module, Token nativeToken) throws TokenException {
		this.module = module;
		this.nativeToken = nativeToken;
		// tokenInfo must be built first: the directory and the login strategy are derived from it,
		// and equals and hashCode compare only this field.
		this.tokenInfo = new LPTokenInfo(module, nativeToken);
		this.tokenDirectory = new LPTokenDirectory(tokenInfo);
		this.keyEntriesFinder = new LPKeyEntriesFinder(this, module.getBasicConstraintsRequirement());
		this.keyEntriesFinderLock = new Object();
		this.operationWaiter = new OperationWaiter();
		this.finalized = false;
		this.sessionOptions = module.createSessionOptions();
		this.loginStrategy = LoginStrategyFactory.create(tokenInfo);
		this.pkcs11ProviderLock = new Object();
	}

	/** Destroys this object: removes the provider and closes all sessions. */
	public void destroy() {
		// Makes repeated destroy calls no-ops; getProvider sets the flag back to false, so a token
		// given a new provider can be destroyed again.
		if (finalized) {
			return;
		}

		finalized = true;
		// Removing the provider first means no new JCE lookups reach this token while its sessions
		// are being closed.
		removeProvider();
		closeAllSessions();
		logger.debug(getDescription() + " Finalize token object on slot " + nativeToken.getTokenID() + " successfully");
	}

	/** Gets the Login Strategy. */
	public LoginStrategy getLoginStrategy() {
		return loginStrategy;
	}

	/** Gets the trust certificates */
	public X509Certificate[] getTrustCertificates() {
		return module.getTrustCertificates();
	}

	/** Gets the Jce Provider. */
	public String getJCEProvider() {
		return module.getProvider();
	}

	/** Gets the Pin Provider. */
	public PINProvider getPinProvider() {
		return module.getPinProvider();
	}

	/** Gets the TokenInfo. */
	public LPTokenInfo getTokenInfo() {
		return tokenInfo;
	}

	/** Gets the mechanisms. */
	public LPMechanisms getMechanisms() {
		return tokenInfo.getMechanisms();
	}

	/** Gets the token directory. */
	public LPTokenDirectory getTokenDirectory() {
		return tokenDirectory;
	}

	/** Gets the Token Identifier used to match physical tokens. */
	public TokenIdentifier getTokenIdentifier() {
		return tokenInfo.getTokenIdentifier();
	}

	/** Checks whether an operation is in progress. */
	public boolean isOperationInProgress() {
		return operationWaiter.isOperationInProgress();
	}

	/** Waits {timeout} for the operation to complete. */
	public boolean waitFor(long timeout) {
		return operationWaiter.waitFor(timeout);
	}

	/** Initializes the PKCS11 Provider and associates it to this token. */
	public LPPkcs11Provider getProvider() {
		synchronized (pkcs11ProviderLock) {
			if (pkcs11Provider == null) {
				// The provider is created at most once while cached; a second call returns the
				// same instance until removeProvider clears it.
				pkcs11Provider = new LPPkcs11Provider(this, module.getDigestImplementationType());
				String providerName = pkcs11Provider.getName();
				String tokenDescription = getDescription();

				// Try to add the provider
				if (Security.addProvider(pkcs11Provider) < 0) {
					logger.debug(tokenDescription + " Cannot add the provider " + providerName);

					// Try again to remove the provider and add it.
					Security.removeProvider(pkcs11Provider.getName());
					Security.addProvider(pkcs11Provider);
					logger.debug(tokenDescription + " Removes and tries again to add the provider " + providerName);
				} else {
					logger.debug(tokenDescription + " Added provider " + providerName);
				}

				// Marks the token live again so that a later destroy removes this provider and
				// closes its sessions.
				finalized = false;
			}

			return pkcs11Provider;
		}
	}

	/** Removes the pkcs11 provider. */
	public void removeProvider() {
		synchronized (pkcs11ProviderLock) {
			if (pkcs11Provider != null) {
				try {
					// If removal throws, the error is only logged and pkcs11Provider stays set, so
					// the next getProvider call returns the same instance.
					String providerName = pkcs11Provider.getName();

					// Remove the provider
					Security.removeProvider(providerName);
					logger.debug(getDescription() + " Removed provider " + providerName);

					// Resets properties
					pkcs11Provider = null;
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}

	/** Lists all key entries, including certificate chains. */
	public List<PrivateKeyAndCertificates> listPrivateKeyAndCertificates() {
		// A failed refresh yields an empty list rather than an exception, and an entry whose
		// conversion fails is skipped alone; for example, three entries with one failing
		// createDigitalIdentity give a list of two.
		synchronized (keyEntriesFinderLock) {
			LPKeyEntry[] keyEntries = null;

			try {
				keyEntries = refreshKeyEntries();

			} catch (Exception e) {
				keyEntries = new LPKeyEntry[] {};
				logger.error(e.getMessage(), e);
			}

			List<PrivateKeyAndCertificates> privateKeyAndCertificates = new ArrayList<PrivateKeyAndCertificates>();

			for (LPKeyEntry keyEntry : keyEntries) {
				try {
					privateKeyAndCertificates.add(keyEntry.createDigitalIdentity());

				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

			return privateKeyAndCertificates;
		}
	}

	/** Refreshes the key entries, logging in first if none are visible without login. */
	public LPKeyEntry[] refreshProtectedKeyEntries() throws TokenException, PKCS11AuthenticationException {
		// Login happens only when the first search finds nothing; a non-empty result is returned
		// without logging in. An authentication failure from login propagates and the second
		// search is not run.
		LPKeyEntry[] keyEntries = refreshKeyEntries();

		if (ValidationUtils.isArrayNullOrEmpty(keyEntries)) {

			// Get the User RO session, whenever it is available then ok..
			LPSession session = getUserROSession();

			// Set it to the context
			setLoginItem(bundle.getString("token.login.item.protected.objects"));

			session.login();

			// Clears the item
			clearLoginItem();

			// Tries to refresh the key entries again.
			keyEntries = refreshKeyEntries();
		}

		return keyEntries;
	}

	/** Refreshes the key entries. */
	public LPKeyEntry[] refreshKeyEntries() throws TokenException {
		synchronized (keyEntriesFinderLock) {
			try {
				// endOperation sits in finally so the waiter never reports an operation in
				// progress after the finder throws.
				operationWaiter.beginOperation();
				keyEntriesFinder.refreshKeyEntries();
				return keyEntriesFinder.getKeyEntries();

			} finally {
				operationWaiter.endOperation();
			}
		}
	}

	/** Gets all found key entries. */
	public LPKeyEntry[] getKeyEntries() throws TokenException {
		// Returns what the finder last found, without searching the token again.
		synchronized (keyEntriesFinderLock) {
			try {
				operationWaiter.beginOperation();
				return keyEntriesFinder.getKeyEntries();

			} finally {
				operationWaiter.endOperation();
			}
		}
	}

	/** Checks whether it has key entries. */
	public boolean hasKeyEntries() throws TokenException {
		// Same locking and waiter bracketing as getKeyEntries, so a caller never sees a count or
		// flag taken mid-refresh.
		synchronized (keyEntriesFinderLock) {
			try {
				operationWaiter.beginOperation();
				return keyEntriesFinder.hasKeyEntries();

			} finally {
				operationWaiter.endOperation();
			}
		}
	}

	/** Gets the length of all found key entries. */
	public int getKeyEntriesCount() throws TokenException {
		synchronized (keyEntriesFinderLock) {
			try {
				operationWaiter.beginOperation();
				return keyEntriesFinder.getKeyEntriesCount();

			} finally {
				operationWaiter.endOperation();
			}
		}
	}

	/** Checks whether this Token is similar to another. */
	public boolean isSimilar(LPToken otherToken) {
		// Looser than equals, which compares the whole tokenInfo: two tokens are similar when the
		// module names and token identifiers match.
		return module.getModuleName().equals(otherToken.module.getModuleName()) && getTokenIdentifier().equals(otherToken.getTokenIdentifier());
	}

	// --------------------------------------------------------------------------
	// TOKEN INFO
	// --------------------------------------------------------------------------

	/** Updates the token info. */
	public void updateTokenInfo() throws TokenException {
		tokenInfo.updateTokenInfo();
	}

	// --------------------------------------------------------------------------
	// SESSION MANAGEMENT
	// --------------------------------------------------------------------------

	/** Clears a login item for the context. */
	public void clearLoginItem() {
		setLoginItem(null);
	}

	/** Sets a login item for the context. */
	public void setLoginItem(Object item) {
		// Takes effect only when a user RO session is already cached; otherwise the item is
		// dropped.
		if (userROSession != null) {
			userROSession.getLoginContext().setItem(item);
		}
	}

	/** Obtains the Login Session. **/
	public LPSession getLoginSession(boolean userType) throws TokenException {
		LPSession session = null;

		// true selects the user RO session and false the SO RW session; because of the exclusion
		// rule, either choice closes the sessions of the other kind.
		if (userType) {
			session = getUserROSession();
		} else {
			session = getSORWSession();
		}

		return session;
	}

	/** Obtains the RW session for the user or the SO. **/
	public LPSession getRWSession(boolean userType) throws TokenException {
		LPSession session = null;

		// Same mapping as getLoginSession, but the user side gets the read-write session.
		if (userType) {
			session = getUserRWSession();
		} else {
			session = getSORWSession();
		}

		return session;
	}

	/** Gets the RO User session. */
	public LPSession getUserROSession() throws TokenException {
		ensureUserROCanGetSession();

		// A session found dead is replaced by a fresh one, so callers may need to log in again
		// after a token reset.
		if (userROSession == null || !userROSession.isAlive()) {
			userROSession = openSessionUserRO();
		}

		return userROSession;
	}

	/** Gets the RW User session. */
	public LPSession getUserRWSession() throws TokenException {
		ensureUserRWCanGetSession();

		if (userRWSession == null || !userRWSession.isAlive()) {
			userRWSession = openSessionUserRW();
		}

		return userRWSession;
	}

	/** Gets the RO session pool. */
	public LPSessionPool getUserROSessionPool() throws TokenException {
		ensureUserROCanGetSession();

		// The first call builds and sizes the pool; later calls go to ensureAllocated, which
		// matters because ensureSORWCanGetSession closes pools but keeps their references.
		if (userROSessionPool == null) {
			userROSessionPool = LPSessionPool.getROInstance(this, createLoadBalancer());
			userROSessionPool.realloc(sessionOptions.getSessionPoolUserROSize());
		} else {
			userROSessionPool.ensureAllocated();
		}

		return userROSessionPool;
	}

	/** Gets the RW session pool. */
	public LPSessionPool getUserRWSessionPool() throws TokenException {
		ensureUserRWCanGetSession();

		if (userRWSessionPool == null) {
			userRWSessionPool = LPSessionPool.getRWInstance(this, createLoadBalancer());
			userRWSessionPool.realloc(sessionOptions.getSessionPoolUserRWSize());
		} else {
			userRWSessionPool.ensureAllocated();
		}

		return userRWSessionPool;
	}

	/** Creates a load balancer. */
	private LoadBalancer<LPSession> createLoadBalancer() {
		return LoadBalancerFactory.create(sessionOptions.getSessionLoadBalancerType());
	}

	/** Gets the RW SO session. */
	public LPSession getSORWSession() throws TokenException {
		// Closes all user sessions and pools before the SO session is reused or opened.
		ensureSORWCanGetSession();

		// Open a new SO session if needed.
		if (soRWSession == null || !soRWSession.isAlive()) {
			soRWSession = openSessionSORW();
		}
		return soRWSession;
	}

	/** Logs out and closes the SO session before a user RO session is used. */
	private void ensureUserROCanGetSession() throws TokenException {
		// Both user paths share this rule: the SO session must be gone before any user session is
		// handed out.
		ensureSORWDisconnected();
	}

	/** Logs out and closes the SO session before a user RW session is used. */
	private void ensureUserRWCanGetSession() throws TokenException {
		ensureSORWDisconnected();
	}

	/** Ensures the SO RW session is disconnected. */
	private void ensureSORWDisconnected() throws TokenException {
		soRWSession = logoutAndClose(soRWSession);
	}

	/** Closes the user sessions. */
	private void ensureSORWCanGetSession() throws TokenException {
		// Pool fields are not nulled here, so the next pool request re-allocates the existing pool
		// instead of creating a new one.
		userROSession = logoutAndClose(userROSession);
		userRWSession = logoutAndClose(userRWSession);
		LPSessionUtils.closeSessionPool(userROSessionPool);
		LPSessionUtils.closeSessionPool(userRWSessionPool);
	}

	/** Logs out and close the session. */
	private LPSession logoutAndClose(LPSession session) throws TokenException {
		// Always returns null so callers close a session and clear its field in one assignment.
		LPSessionUtils.logoutAndClose(session);
		return null;
	}

	/** Opens a user RO session. */
	public LPSession openSessionUserRO() throws TokenException {
		return openSessionUser(false);
	}

	/** Opens a user RW session. */
	public LPSession openSessionUserRW() throws TokenException {
		return openSessionUser(true);
	}

	/** Opens a RW SO session. */
	private LPSession openSessionSORW() throws TokenException {
		// Arguments are read-write behavior and SO user type.
		return openSession(true, false);
	}

	/** Opens a user session. */
	public LPSession openSessionUser(boolean behavior) throws TokenException {
		// behavior is the read-write flag: false opens a read-only session, true a read-write one.
		return openSession(behavior, true);
	}

	/** Opens a new session. */
	private LPSession openSession(boolean behavior, boolean userType) throws TokenException {
		logger.debug(getDescription() + " Opening session, behavior: " + behavior + ", user type: " + userType);

		// Open session
		Session nativeSession = nativeToken.openSession(true, behavior, null, null);
		// Refreshes the cached token info so it reflects the token state after the new session
		// exists.
		updateTokenInfo();

		// Creates the new session object
		LPSession session = null;
		if (userType) {
			session = new LPUserSession(this, nativeSession);
		} else {
			session = new LPSOSession(this, nativeSession);
		}

		// Callers receive the logging wrapper, not the LPUserSession or LPSOSession itself.
		logger.debug(getDescription() + " Opened session with handle " + nativeSession.getSessionHandle());

		// Wraps the session with logging.
		return new LPSessionLogger(session);
	}

	/** Logouts all sessions. */
	public void logoutSessions() throws TokenException {
		// Logs out without closing; sessions that were never opened are skipped, and an exception
		// from one stops the rest.
		logoutSession(userROSession);
		logoutSession(userRWSession);
		logoutSession(soRWSession);
	}

	/** Logout session. */
	private void logoutSession(LPSession session) throws TokenException {
		if (session != null) {
			session.logoutSession();
		}
	}

	/** Closes all sessions. */
	public void closeAllSessions() {
		logger.debug(getDescription() + " Closing all sessions");

		// Close all sessions and set them to null.
		userROSession = closeSession(userROSession);
		userRWSession = closeSession(userRWSession);
		LPSessionUtils.closeSessionPool(userROSessionPool);
		LPSessionUtils.closeSessionPool(userRWSessionPool);
		soRWSession = closeSession(soRWSession);

		try {
			// Close all sessions from the native token.
			nativeToken.closeAllSessions();
			logger.debug(getDescription() + " Closed all sessions");

		} catch (Exception e) {
			// Only logged, so destroy finishes even when the native close fails.
			logger.error(e.getMessage(), e);
		}
	}

	/** Closes a session. */
	private LPSession closeSession(LPSession session) {
		LPSessionUtils.closeSession(session);
		return null;
	}

	// --------------------------------------------------------------------------

	/** Returns a string. */
	@Override
	public String toString() {
		return getDescription();
	}

	/** Gets the token description. */
	public String getDescription() {
		return tokenInfo.getDescription();
	}

	/** Returns a hashcode for this object */
	@Override
	public int hashCode() {
		// Uses only tokenInfo, matching equals; with a null tokenInfo the result is 31 * 1 + 0 =
		// 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tokenInfo == null) ? 0 : tokenInfo.hashCode());
		return result;
	}

	/** Checks whether an object is equals to the other. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LPToken other = (LPToken) obj;
		// Two tokens with null tokenInfo count as equal; otherwise equality is delegated entirely
		// to LPTokenInfo.equals.
		if (tokenInfo == null) {
			if (other.tokenInfo != null) {
				return false;
			}
		} else if (!tokenInfo.equals(other.tokenInfo)) {
			return false;
		}
		return true;
	}

}
