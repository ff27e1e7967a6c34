/*
 * Tests LPSession and LPSessionPool on the SoftHSM2 token: login through a PIN provider, SO
 * initialization and user change of the PIN, pool selection and the least-busy balancer,
 * verification results, and release of a session's lock after failed operations. Each test opens
 * the module afresh; its PIN provider pops answers from pins and records each request's PINUsage
 * in usages. A test therefore queues exactly the PINs its calls will ask for, then checks the
 * order of usages. tearDown destroys the module after each test.
 */
package com.tordafen.pkcs11.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordafen.exceptions.identity.EmptyPINException;
import com.tordafen.exceptions.identity.WrongPINException;
import com.tordafen.pkcs11.SoftHsm;
import com.tordafen.pkcs11.loadbalancer.LoadBalancerFactory;
import com.tordafen.pkcs11.loadbalancer.LoadBalancerType;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.session.login.PINUsage;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LPSessionTest {

    /**
     * PINUsage of each provider call, in call order.
     */
    private final List<PINUsage> usages = new ArrayList<PINUsage>();
    /**
     * Queued provider answers; each call removes the head, so a call on an empty queue throws
     * IndexOutOfBoundsException inside the provider.
     */
    private final List<String> pins = new ArrayList<String>();
    private LPModule module;
    private LPToken token;
    /**
     * Set by loginAndFindKeys for the signature tests.
     */
    private PrivateKey privateKey;
    private PublicKey publicKey;

    @Before
    public void setUp() throws Exception {
        // The provider answers the queued PINs in turn and records what each was asked for.
        module = SoftHsm.openModule(context -> {
            usages.add(context.getUsage());
            return pins.remove(0).toCharArray();
        });
        // The first token is the one SoftHsm initialized.
        token = module.getTokens().get(0);
    }

    @After
    public void tearDown() {
        module.destroy();
    }

    @Test
    public void loginAsksThePINProviderAndRefusesWrongOrEmptyPINs() throws Exception {
        LPSession session = token.getUserROSession();
        // One answer per prompt: a wrong PIN, an empty one, then the real one.
        pins.addAll(Arrays.asList("0000", "", SoftHsm.PIN));
        try {
            session.login();
            fail();
        } catch (PKCS11AuthenticationException e) {
            // The token's refusal of 0000 comes back with a WrongPINException cause.
            assertTrue(e.getCause() instanceof WrongPINException);
        }
        try {
            session.login();
            fail();
        } catch (PKCS11AuthenticationException e) {
            assertTrue(e.getCause() instanceof EmptyPINException);
        }
        // Neither failed attempt leaves the session logged in.
        assertFalse(session.isLogged());
        session.login();
        assertTrue(session.isUserLogged());
        // Already logged in: the provider is not asked again.
        session.login();
        assertEquals(Arrays.asList(PINUsage.LOGIN, PINUsage.LOGIN, PINUsage.LOGIN), usages);

        session.logoutSession();
        assertFalse(session.isLogged());
    }

    @Test
    public void soInitializesAndUserChangesThePIN() throws Exception {
        LPSession soSession = token.getSORWSession();
        // SO PIN for the SO login, then 2468 as the user PIN that initPIN sets.
        pins.addAll(Arrays.asList(SoftHsm.SO_PIN, "2468"));
        soSession.login();
        assertTrue(soSession.isSOLogged());
        // initPIN asks with usage INIT and replaces the user PIN with 2468.
        soSession.initPIN();

        // Getting a user session logs out and closes the SO session.
        LPSession userSession = token.getUserRWSession();
        assertFalse(soSession.isAlive());
        // Login with 2468, then setPIN asks the old PIN 2468 and the new SoftHsm.PIN, restoring
        // the PIN the other tests use on this shared token.
        pins.addAll(Arrays.asList("2468", "2468", SoftHsm.PIN));
        userSession.login();
        userSession.setPIN();
        assertEquals(Arrays.asList(PINUsage.LOGIN, PINUsage.INIT, PINUsage.LOGIN, PINUsage.SET_OLD,
                PINUsage.SET_NEW), usages);
        userSession.logoutSession();

        // Logging in with the restored PIN shows that setPIN took effect.
        pins.add(SoftHsm.PIN);
        userSession.login();
        assertTrue(userSession.isUserLogged());
    }

    @Test
    public void poolsSelectSessionsThroughTheirLoadBalancer() throws Exception {
        LPSessionPool pool = token.getUserROSessionPool();
        // The user RO pool of this token holds two sessions.
        assertEquals(2, pool.getSessionCount());
        LPSession first = pool.select();
        LPSession second = pool.select();
        // Two selections give two different sessions, and the third gives the first again.
        assertNotEquals(first, second);
        assertSame(first, pool.select());

        // A thread waiting for the first session makes the second one the least busy.
        first.digestInit(Mechanism.get(PKCS11Constants.CKM_SHA256));
        Thread waiter = new Thread(() -> {
            try {
                first.generateRandom(8);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        waiter.start();
        // Polls until the waiter is counted, so the balancer sees it.
        while (first.getWaitersCount() == 0) {
            Thread.sleep(10);
        }
        // A new LEAST_BUSY balancer given both sessions picks second, since first has a waiter.
        assertSame(second, LoadBalancerFactory.create(LoadBalancerType.LEAST_BUSY).select(Arrays.asList(first,
                second)));
        // The one-part digest ends the operation and frees first for the waiter; SHA-256 gives 32
        // bytes.
        assertEquals(32, first.digest(new byte[] { 1 }).length);
        waiter.join();
        // Once the waiter has run, first has no waiters left.
        assertEquals(0, first.getWaitersCount());
    }

    @Test
    public void verifyAnswersFalseOnABadSignature() throws Exception {
        LPSession session = loginAndFindKeys();
        Mechanism mechanism = Mechanism.get(PKCS11Constants.CKM_SHA256_RSA_PKCS);
        byte[] data = "data".getBytes("UTF-8");

        session.signInit(mechanism, privateKey);
        byte[] signature = session.sign(data);
        session.verifyInit(mechanism, publicKey);
        assertTrue(session.verify(data, signature));
        // Flipping one bit of the first byte spoils the signature; verify and verifyFinal answer
        // false where Session throws with CKR_SIGNATURE_INVALID.
        signature[0] ^= 1;
        // Each verification ends its operation, so verifyInit comes before each one.
        session.verifyInit(mechanism, publicKey);
        assertFalse(session.verify(data, signature));
        session.verifyInit(mechanism, publicKey);
        session.verifyUpdate(data);
        assertFalse(session.verifyFinal(signature));
    }

    @Test
    public void failedOperationsReleaseTheSession() throws Exception {
        LPSession session = loginAndFindKeys();
        Mechanism mechanism = Mechanism.get(PKCS11Constants.CKM_SHA256_RSA_PKCS);

        // A failed init, a single-part sign after an update and a too short signature each end
        // the operation, and the session is free again.
        assertReleasedOnFailure(session, () -> session.signInit(Mechanism.get(PKCS11Constants.CKM_SHA256),
                privateKey));
        session.signInit(mechanism, privateKey);
        // A successful init keeps the session locked until the operation ends.
        assertTrue(session.isLocked());
        session.signUpdate(new byte[] { 1 });
        // After signUpdate the session is in a multi-part signature, so a one-part sign fails.
        assertReleasedOnFailure(session, () -> session.sign(new byte[] { 1 }));
        session.verifyInit(mechanism, publicKey);
        assertReleasedOnFailure(session, () -> session.verify(new byte[] { 1 }, new byte[] { 1 }));
    }

    /** Logs in on the user RW session and finds the test key pair on it. */
    private LPSession loginAndFindKeys() throws Exception {
        // The user login makes the private key visible to the search.
        LPSession session = token.getUserRWSession();
        pins.add(SoftHsm.PIN);
        session.login();
        // SoftHsm writes one private and one public key, so the first match of each is the test
        // pair.
        privateKey = (PrivateKey) find(session, new PrivateKey());
        publicKey = (PublicKey) find(session, new PublicKey());
        return session;
    }

    /** A call on the session that fails. */
    private interface FailingCall {
        void run() throws Exception;
    }

    /**
     * Fails the test if the call succeeds; on a TokenException, checks that the session lock was
     * released, and lets other exceptions propagate.
     */
    private static void assertReleasedOnFailure(LPSession session, FailingCall call) throws Exception {
        try {
            call.run();
            fail();
        } catch (iaik.pkcs.pkcs11.TokenException e) {
            assertFalse(session.isLocked());
        }
    }

    /**
     * Runs a whole search and returns the first match; findObjectsFinal runs even when nothing is
     * found and indexing [0] throws, so the search always ends.
     */
    private static iaik.pkcs.pkcs11.objects.Object find(LPSession session, iaik.pkcs.pkcs11.objects.Object template)
            throws Exception {
        session.findObjectsInit(template);
        try {
            return session.findObjects(1)[0];
        } finally {
            session.findObjectsFinal();
        }
    }
}
