/*
 * Builds a SoftHSM2 token for the tests and opens an LPModule on its library. openModule calls
 * createToken only while the static library path is still null, so the token and its objects are
 * made once while the class stays loaded, and later calls reuse the same library path. createToken
 * points the SoftHSM2 configuration at an emptied token folder and initializes a token. It then
 * has openssl make an RSA key and a self-signed certificate, and writes the key, public key and
 * certificate onto the token with pkcs11-tool. Each external command goes through run, which stops
 * the setup with the command's output when it exits non-zero.
 */
package com.tordafen.pkcs11;

import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.session.login.PINProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Makes, once per test run, a SoftHSM2 token in the folder of SOFTHSM2_CONF, with an RSA key, its
 * public key and a self-signed certificate under CKA_ID 01.
 */
public final class SoftHsm {

    /**
     * Label of the token and of each written object; LPTokenTest expects the token description to
     * end with it in brackets.
     */
    public static final String LABEL = "test";
    public static final String PIN = "1234";
    /**
     * SO PIN set at initialization; LPSessionTest logs in as security officer with it.
     */
    public static final String SO_PIN = "5678";

    /**
     * Library path found by createToken; null until the first openModule call, so it also records
     * that the token exists.
     */
    private static String library;

    private SoftHsm() {
    }

    /** Opens the module of the token with a PIN provider; the token is made on the first call. */
    public static synchronized LPModule openModule(PINProvider pinProvider) throws Exception {
        if (library == null) {
            library = createToken();
        }
        return new LPModule("softhsm", library, pinProvider);
    }

    private static String createToken() throws Exception {
        // The File constructor throws NullPointerException when SOFTHSM2_CONF is not set.
        File conf = new File(System.getenv("SOFTHSM2_CONF"));
        File dir = conf.getParentFile();
        File tokens = new File(dir, "tokens");
        dir.mkdirs();
        // Empties the token folder left by an earlier run, so init-token starts from no tokens.
        run(dir, "rm", "-rf", tokens.getPath());
        tokens.mkdirs();
        // Overwrites the configuration so SoftHSM2 keeps its tokens as files in that folder.
        Files.write(conf.toPath(), ("directories.tokendir = " + tokens.getAbsolutePath()
                + "\nobjectstore.backend = file\n").getBytes(StandardCharsets.UTF_8));
        String lib = null;
        // The first of these paths that exists is taken.
        for (String candidate : new String[] { "/usr/lib/softhsm/libsofthsm2.so",
                "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so", "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so" }) {
            if (lib == null && new File(candidate).exists()) {
                lib = candidate;
            }
        }
        // --free picks the first slot without an initialized token and sets the test label, user
        // PIN and SO PIN.
        run(dir, "softhsm2-util", "--init-token", "--free", "--label", LABEL, "--pin", PIN, "--so-pin", SO_PIN);
        // -nodes leaves key.pem unencrypted, so the later conversions need no passphrase; the
        // certificate is self-signed with subject CN=Test.
        run(dir, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "key.pem", "-out",
                "cert.pem", "-subj", "/CN=Test", "-days", "30");
        run(dir, "openssl", "pkcs8", "-topk8", "-nocrypt", "-in", "key.pem", "-outform", "DER", "-out", "key.der");
        run(dir, "openssl", "rsa", "-in", "key.pem", "-pubout", "-outform", "DER", "-out", "pub.der");
        run(dir, "openssl", "x509", "-in", "cert.pem", "-outform", "DER", "-out", "cert.der");
        // Writes the private key, public key and certificate with the same id 01 and label,
        // logging in with the user PIN.
        for (String[] object : new String[][] { { "key.der", "privkey" }, { "pub.der", "pubkey" },
                { "cert.der", "cert" } }) {
            run(dir, "pkcs11-tool", "--module", lib, "--login", "--pin", PIN, "--write-object", object[0], "--type",
                    object[1], "--id", "01", "--label", LABEL);
        }
        return lib;
    }

    /**
     * Runs one command in dir with stdout and stderr both going to command.log, which each call
     * overwrites; a non-zero exit puts that log into the IOException message.
     */
    private static void run(File dir, String... command) throws IOException, InterruptedException {
        File log = new File(dir, "command.log");
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log)
                .start();
        if (process.waitFor() != 0) {
            throw new IOException(Arrays.toString(command) + ": " + new String(Files.readAllBytes(log.toPath()),
                    StandardCharsets.UTF_8));
        }
    }
}
