package com.tordafen.pkcs11.key;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.module.BasicConstraintsRequirement;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the key entries of a token: its private keys paired with the X.509 certificates of the
 * same CKA_ID, filtered by a basic constraints requirement. Private keys are only found once the
 * user is logged in.
 * 
 */
public class LPKeyEntriesFinder {

    /**
     * LPLogger implementation
     */
    private static final LPLogger logger = LPLogger.getLogger(LPKeyEntriesFinder.class);

    /**
     * Number of objects asked from the token at once
     */
    private static final int FIND_BATCH_SIZE = 16;

    /** The token. */
    private final LPToken token;

    /** Which certificates make key entries. */
    private final BasicConstraintsRequirement requirement;

    /** The key entries found by the last refresh. */
    private LPKeyEntry[] keyEntries = new LPKeyEntry[0];

    /**
     * Constructor
     * 
     * @param token
     *            the token
     * @param requirement
     *            which certificates make key entries
     */
    public LPKeyEntriesFinder(LPToken token, BasicConstraintsRequirement requirement) {
        this.token = token;
        this.requirement = requirement;
    }

    /**
     * Searches the key entries of the token through its user RO session.
     * 
     * @throws TokenException
     *             if the search fails
     */
    public void refreshKeyEntries() throws TokenException {
        LPSession session = token.getUserROSession();
        List<iaik.pkcs.pkcs11.objects.Object> privateKeys = find(session, new PrivateKey());
        List<iaik.pkcs.pkcs11.objects.Object> certificates = find(session, new X509PublicKeyCertificate());

        List<byte[]> certificateValues = new ArrayList<byte[]>();
        for (iaik.pkcs.pkcs11.objects.Object certificate : certificates) {
            certificateValues.add((byte[]) certificate.getAttribute(PKCS11Constants.CKA_VALUE));
        }

        List<LPKeyEntry> entries = new ArrayList<LPKeyEntry>();
        for (iaik.pkcs.pkcs11.objects.Object privateKey : privateKeys) {
            byte[] id = (byte[]) privateKey.getAttribute(PKCS11Constants.CKA_ID);
            for (int i = 0; id != null && i < certificates.size(); i++) {
                byte[] value = certificateValues.get(i);
                if (Arrays.equals(id, (byte[]) certificates.get(i).getAttribute(PKCS11Constants.CKA_ID))
                        && meetsRequirement(value)) {
                    entries.add(new LPKeyEntry(token, (PrivateKey) privateKey, value, certificateValues));
                    break;
                }
            }
        }
        keyEntries = entries.toArray(new LPKeyEntry[entries.size()]);
    }

    /** Gets the key entries found by the last refresh. */
    public LPKeyEntry[] getKeyEntries() {
        return keyEntries;
    }

    /** Checks whether the last refresh found key entries. */
    public boolean hasKeyEntries() {
        return keyEntries.length > 0;
    }

    /** Gets the number of key entries found by the last refresh. */
    public int getKeyEntriesCount() {
        return keyEntries.length;
    }

    /** Finds the objects matching a template. */
    private static List<iaik.pkcs.pkcs11.objects.Object> find(LPSession session,
            iaik.pkcs.pkcs11.objects.Object template) throws TokenException {
        List<iaik.pkcs.pkcs11.objects.Object> found = new ArrayList<iaik.pkcs.pkcs11.objects.Object>();
        session.findObjectsInit(template);
        try {
            iaik.pkcs.pkcs11.objects.Object[] objects;
            do {
                objects = session.findObjects(FIND_BATCH_SIZE);
                found.addAll(Arrays.asList(objects));
            } while (objects.length > 0);
        } finally {
            session.findObjectsFinal();
        }
        return found;
    }

    /** Checks a certificate against the basic constraints requirement; an unreadable one fails. */
    private boolean meetsRequirement(byte[] certificateValue) {
        if (requirement != BasicConstraintsRequirement.END_ENTITY) {
            return true;
        }
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificateValue));
            return certificate.getBasicConstraints() == -1;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }
}
