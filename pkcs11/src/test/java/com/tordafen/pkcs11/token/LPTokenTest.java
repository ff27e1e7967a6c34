/*
 * Tests LPToken on the SoftHSM2 token: the module's token list and token info, key entries found
 * after refreshing the protected entries, signing and digesting through the token's JCA provider,
 * and destroy removing that provider and closing sessions. The PIN provider answers SoftHsm.PIN on
 * every call, so each login asked for succeeds without queued answers. setUp opens the module
 * before each test and tearDown destroys it after.
 */
package com.tordafen.pkcs11.token;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.pkcs11.SoftHsm;
import com.tordafen.pkcs11.key.LPKeyEntriesFinder;
import com.tordafen.pkcs11.module.BasicConstraintsRequirement;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.session.LPSession;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LPTokenTest {

    private LPModule module;
    private LPToken token;

    @Before
    public void setUp() throws Exception {
        module = SoftHsm.openModule(context -> SoftHsm.PIN.toCharArray());
        token = module.getTokens().get(0);
    }

    @After
    public void tearDown() {
        module.destroy();
    }

    @Test
    public void moduleListsTheTokenWithItsInfo() {
        // SoftHSM2 also offers an empty slot with an uninitialized token after the test token.
        assertEquals(2, module.getTokens().size());
        // The module name given by SoftHsm.openModule, then the token label in brackets.
        assertEquals("softhsm [" + SoftHsm.LABEL + "]", token.getDescription());
        // The identifier string is manufacturer, model and serial number separated by spaces; only
        // the first two are checked.
        assertTrue(token.getTokenIdentifier().toString().startsWith("SoftHSM project SoftHSM v2 "));
        assertTrue(token.getMechanisms().getMechanisms().length > 0);
        assertFalse(token.getTokenInfo().isProtectedAuthenticationPath());
    }

    @Test
    public void keyEntriesAreFoundOnceLoggedIn() throws Exception {
        // The private key is only visible to a logged user.
        assertTrue(token.listPrivateKeyAndCertificates().isEmpty());
        // After refreshProtectedKeyEntries one entry is found, and listPrivateKeyAndCertificates
        // then returns it.
        assertEquals(1, token.refreshProtectedKeyEntries().length);

        List<PrivateKeyAndCertificates> identities = token.listPrivateKeyAndCertificates();
        assertEquals(1, identities.size());
        // The entry holds the one self-signed certificate, subject CN=Test, with the RSA key
        // SoftHsm made.
        assertEquals("CN=Test", identities.get(0).getCertificates()[0].getSubjectX500Principal().getName());
        assertEquals(1, identities.get(0).getCertificates().length);
        assertEquals("RSA", identities.get(0).getPrivateKey().getAlgorithm());

        // The self-signed certificate is a CA certificate.
        LPKeyEntriesFinder endEntities = new LPKeyEntriesFinder(token, BasicConstraintsRequirement.END_ENTITY);
        // END_ENTITY rules out the CA certificate, so this finder has no entries.
        endEntities.refreshKeyEntries();
        assertFalse(endEntities.hasKeyEntries());
    }

    @Test
    public void providerSignsAndDigestsOnTheToken() throws Exception {
        token.refreshProtectedKeyEntries();
        PrivateKeyAndCertificates identity = token.listPrivateKeyAndCertificates().get(0);
        byte[] data = "data".getBytes(StandardCharsets.UTF_8);

        // The token's provider makes the signature; the default JCA provider checks it against the
        // certificate's public key.
        Signature signer = Signature.getInstance("SHA256withRSA", token.getProvider());
        signer.initSign(identity.getPrivateKey());
        signer.update(data);
        byte[] signature = signer.sign();

        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(identity.getCertificates()[0].getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(signature));

        // The token's SHA-256 must equal the default provider's for the same data.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data),
                MessageDigest.getInstance("SHA-256", token.getProvider()).digest(data));
    }

    @Test
    public void destroyRemovesTheProviderAndClosesTheSessions() throws Exception {
        Provider provider = token.getProvider();
        // The token's provider is registered in Security while the token is alive.
        assertNotNull(Security.getProvider(provider.getName()));
        LPSession session = token.getUserROSession();
        // One plain session and one pooled session, both checked after destroy.
        LPSession pooled = token.getUserROSessionPool().select();

        // destroy deregisters the provider and closes both sessions.
        token.destroy();
        assertNull(Security.getProvider(provider.getName()));
        assertFalse(session.isAlive());
        assertFalse(pooled.isAlive());
    }
}
