package com.tordafen.example;

import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.X509Certificate;

/**
 * Plays the library's caller: lists the tokens of a PKCS#11 library, logs in with a PIN, lists the
 * digital identities and signs a line of text through each token's JCE provider.
 * 
 */
public final class Example {

    private Example() {
    }

    /**
     * Runs the example.
     * 
     * @param args
     *            the PKCS#11 library path and the PIN
     * @throws Exception
     *             if the token fails
     */
    public static void main(String[] args) throws Exception {
        String pin = args[1];
        LPModule module = new LPModule("example", args[0], context -> pin.toCharArray());
        try {
            for (LPToken token : module.getTokens()) {
                System.out.println("Token: " + token.getDescription() + ", " + token.getTokenIdentifier() + ", "
                        + token.getMechanisms().getMechanisms().length + " mechanisms");
                try {
                    token.refreshProtectedKeyEntries();
                } catch (PKCS11AuthenticationException e) {
                    System.out.println("Login failed: " + e.getMessage());
                    continue;
                } catch (TokenException e) {
                    // For example the empty slot that SoftHSM2 offers, whose token has no PIN yet.
                    System.out.println("Skipped: " + e.getMessage());
                    continue;
                }
                for (PrivateKeyAndCertificates identity : token.listPrivateKeyAndCertificates()) {
                    X509Certificate certificate = identity.getCertificates()[0];
                    System.out.println("Identity: " + certificate.getSubjectX500Principal());
                    byte[] line = "A line of text".getBytes(StandardCharsets.UTF_8);
                    Signature signer = Signature.getInstance("SHA256withRSA", token.getProvider());
                    signer.initSign(identity.getPrivateKey());
                    signer.update(line);
                    byte[] signature = signer.sign();
                    Signature verifier = Signature.getInstance("SHA256withRSA");
                    verifier.initVerify(certificate.getPublicKey());
                    verifier.update(line);
                    System.out.println("Signed on the token, verified with the certificate: "
                            + verifier.verify(signature));
                }
            }
        } finally {
            module.destroy();
        }
    }
}
