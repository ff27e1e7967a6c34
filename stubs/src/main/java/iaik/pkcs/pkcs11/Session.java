/*
 * Stand-in for the high-level PKCS#11 wrapper API: one session on a token, handing every call on
 * to ipkcs11wrapper's low-level PKCS11. A native failure becomes a TokenException whose cause is
 * the native exception with its PKCS#11 error code.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.KeyPair;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.SecretKey;
import iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

/**
 * PKCS#11 session.
 * 
 */
public class Session {

    /**
     * A low-level call.
     */
    private interface NativeCall<T> {

        /** Runs the call. */
        T run() throws PKCS11Exception;
    }

    /** The low-level calls. */
    private final PKCS11 pkcs11;

    /** The session handle. */
    private final long sessionHandle;

    /**
     * Constructor
     * 
     * @param pkcs11
     *            the low-level calls
     * @param sessionHandle
     *            the session handle
     */
    Session(PKCS11 pkcs11, long sessionHandle) {
        this.pkcs11 = pkcs11;
        this.sessionHandle = sessionHandle;
    }

    /** Runs a low-level call, turning its failure into a TokenException. */
    private static <T> T call(NativeCall<T> call) throws TokenException {
        try {
            return call.run();
        } catch (PKCS11Exception e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    /** Gets the session handle. */
    public long getSessionHandle() {
        return sessionHandle;
    }

    /** Logs in as user (true) or security officer (false); a null PIN uses the protected path. */
    public void login(boolean userType, char[] pin) throws TokenException {
        long type = userType ? PKCS11Constants.CKU_USER : PKCS11Constants.CKU_SO;
        call(() -> {
            pkcs11.C_Login(sessionHandle, type, pin, true);
            return null;
        });
    }

    /** Logs out. */
    public void logout() throws TokenException {
        call(() -> {
            pkcs11.C_Logout(sessionHandle);
            return null;
        });
    }

    /** Initializes the user PIN; the security officer must be logged in. */
    public void initPIN(char[] pin) throws TokenException {
        call(() -> {
            pkcs11.C_InitPIN(sessionHandle, pin, true);
            return null;
        });
    }

    /** Changes the PIN of the logged user. */
    public void setPIN(char[] oldPin, char[] newPin) throws TokenException {
        call(() -> {
            pkcs11.C_SetPIN(sessionHandle, oldPin, newPin, true);
            return null;
        });
    }

    /** Reads the session info. */
    public SessionInfo getSessionInfo() throws TokenException {
        return new SessionInfo(call(() -> pkcs11.C_GetSessionInfo(sessionHandle)));
    }

    /** Closes the session. */
    public void closeSession() throws TokenException {
        call(() -> {
            pkcs11.C_CloseSession(sessionHandle);
            return null;
        });
    }

    /** Starts a search for the objects matching the attributes set in the template. */
    public void findObjectsInit(iaik.pkcs.pkcs11.objects.Object templateObject) throws TokenException {
        call(() -> {
            pkcs11.C_FindObjectsInit(sessionHandle, templateObject.toCkAttributes(), true);
            return null;
        });
    }

    /** Gets the next objects found, at most maxObjectCount; an empty array ends the search. */
    public iaik.pkcs.pkcs11.objects.Object[] findObjects(int maxObjectCount) throws TokenException {
        long[] handles = call(() -> pkcs11.C_FindObjects(sessionHandle, maxObjectCount));
        iaik.pkcs.pkcs11.objects.Object[] objects = new iaik.pkcs.pkcs11.objects.Object[handles.length];
        for (int i = 0; i < handles.length; i++) {
            objects[i] = readObject(handles[i]);
        }
        return objects;
    }

    /** Ends the search. */
    public void findObjectsFinal() throws TokenException {
        call(() -> {
            pkcs11.C_FindObjectsFinal(sessionHandle);
            return null;
        });
    }

    /** Gets the size of an object on the token. */
    public long getObjectSize(iaik.pkcs.pkcs11.objects.Object object) throws TokenException {
        return call(() -> pkcs11.C_GetObjectSize(sessionHandle, object.getObjectHandle()));
    }

    /** Creates an object on the token from a template. */
    public iaik.pkcs.pkcs11.objects.Object createObject(iaik.pkcs.pkcs11.objects.Object template)
            throws TokenException {
        return readObject(call(() -> pkcs11.C_CreateObject(sessionHandle, template.toCkAttributes(), true)));
    }

    /** Destroys an object on the token. */
    public void destroyObject(iaik.pkcs.pkcs11.objects.Object object) throws TokenException {
        call(() -> {
            pkcs11.C_DestroyObject(sessionHandle, object.getObjectHandle());
            return null;
        });
    }

    /** Mixes a seed into the token's random generator. */
    public void seedRandom(byte[] seed) throws TokenException {
        call(() -> {
            pkcs11.C_SeedRandom(sessionHandle, seed);
            return null;
        });
    }

    /** Generates random bytes on the token. */
    public byte[] generateRandom(int numberOfBytesToGenerate) throws TokenException {
        byte[] random = new byte[numberOfBytesToGenerate];
        call(() -> {
            pkcs11.C_GenerateRandom(sessionHandle, random);
            return null;
        });
        return random;
    }

    /** Starts a digest. */
    public void digestInit(Mechanism mechanism) throws TokenException {
        call(() -> {
            pkcs11.C_DigestInit(sessionHandle, mechanism.toCkMechanism(), true);
            return null;
        });
    }

    /** Digests data in one part. */
    public byte[] digest(byte[] data) throws TokenException {
        return call(() -> pkcs11.C_Digest(sessionHandle, data));
    }

    /** Digests a part of the data. */
    public void digestUpdate(byte[] part) throws TokenException {
        call(() -> {
            pkcs11.C_DigestUpdate(sessionHandle, part);
            return null;
        });
    }

    /** Ends a multi-part digest. */
    public byte[] digestFinal() throws TokenException {
        return call(() -> pkcs11.C_DigestFinal(sessionHandle));
    }

    /** Generates a secret key. */
    public iaik.pkcs.pkcs11.objects.Object generateKey(Mechanism mechanism, SecretKey template)
            throws TokenException {
        return readObject(call(() -> pkcs11.C_GenerateKey(sessionHandle, mechanism.toCkMechanism(),
                template.toCkAttributes(), true)));
    }

    /** Generates a key pair. */
    public KeyPair generateKeyPair(Mechanism mechanism, PublicKey publicKeyTemplate, PrivateKey privateKeyTemplate)
            throws TokenException {
        long[] handles = call(() -> pkcs11.C_GenerateKeyPair(sessionHandle, mechanism.toCkMechanism(),
                publicKeyTemplate.toCkAttributes(), privateKeyTemplate.toCkAttributes(), true));
        return new KeyPair((PublicKey) readObject(handles[0]), (PrivateKey) readObject(handles[1]));
    }

    /** Wraps a key with another. */
    public byte[] wrapKey(Mechanism mechanism, Key wrappingKey, Key key) throws TokenException {
        return call(() -> pkcs11.C_WrapKey(sessionHandle, mechanism.toCkMechanism(), wrappingKey.getObjectHandle(),
                key.getObjectHandle(), true));
    }

    /** Unwraps a key onto the token. */
    public Key unwrapKey(Mechanism mechanism, Key unwrappingKey, byte[] wrappedKey, Key template)
            throws TokenException {
        return (Key) readObject(call(() -> pkcs11.C_UnwrapKey(sessionHandle, mechanism.toCkMechanism(),
                unwrappingKey.getObjectHandle(), wrappedKey, template.toCkAttributes(), true)));
    }

    /** Starts a signature. */
    public void signInit(Mechanism mechanism, Key key) throws TokenException {
        call(() -> {
            pkcs11.C_SignInit(sessionHandle, mechanism.toCkMechanism(), key.getObjectHandle(), true);
            return null;
        });
    }

    /** Signs a part of the data. */
    public void signUpdate(byte[] part) throws TokenException {
        call(() -> {
            pkcs11.C_SignUpdate(sessionHandle, part);
            return null;
        });
    }

    /** Signs data in one part. */
    public byte[] sign(byte[] data) throws TokenException {
        return call(() -> pkcs11.C_Sign(sessionHandle, data));
    }

    /** Ends a multi-part signature. */
    public byte[] signFinal() throws TokenException {
        return call(() -> pkcs11.C_SignFinal(sessionHandle));
    }

    /** Starts a verification. */
    public void verifyInit(Mechanism mechanism, Key key) throws TokenException {
        call(() -> {
            pkcs11.C_VerifyInit(sessionHandle, mechanism.toCkMechanism(), key.getObjectHandle(), true);
            return null;
        });
    }

    /** Verifies a part of the data. */
    public void verifyUpdate(byte[] part) throws TokenException {
        call(() -> {
            pkcs11.C_VerifyUpdate(sessionHandle, part);
            return null;
        });
    }

    /** Verifies data in one part; an invalid signature throws with CKR_SIGNATURE_INVALID. */
    public void verify(byte[] data, byte[] signature) throws TokenException {
        call(() -> {
            pkcs11.C_Verify(sessionHandle, data, signature);
            return null;
        });
    }

    /** Ends a multi-part verification; an invalid signature throws with CKR_SIGNATURE_INVALID. */
    public void verifyFinal(byte[] signature) throws TokenException {
        call(() -> {
            pkcs11.C_VerifyFinal(sessionHandle, signature);
            return null;
        });
    }

    /**
     * Reads an object of the token as the subclass its CKA_CLASS names, with the attributes of
     * that subclass. Attributes the token does not give, such as sensitive ones, stay unset.
     */
    private iaik.pkcs.pkcs11.objects.Object readObject(long objectHandle) {
        java.lang.Object objectClass = readAttribute(objectHandle, PKCS11Constants.CKA_CLASS);
        java.lang.Object certificateType = Long.valueOf(PKCS11Constants.CKO_CERTIFICATE).equals(objectClass)
                ? readAttribute(objectHandle, PKCS11Constants.CKA_CERTIFICATE_TYPE) : null;
        iaik.pkcs.pkcs11.objects.Object object = iaik.pkcs.pkcs11.objects.Object.newInstance(objectClass,
                certificateType);
        object.setObjectHandle(objectHandle);
        for (long type : object.getReadAttributeTypes()) {
            object.setAttribute(type, readAttribute(objectHandle, type));
        }
        return object;
    }

    /** Reads one attribute of an object, or null when the token does not give it. */
    private java.lang.Object readAttribute(long objectHandle, long type) {
        CK_ATTRIBUTE[] template = { new CK_ATTRIBUTE() };
        template[0].type = type;
        try {
            pkcs11.C_GetAttributeValue(sessionHandle, objectHandle, template, true);
            // The call puts new attribute objects in the array.
            return template[0].pValue;
        } catch (PKCS11Exception e) {
            return null;
        }
    }

    @Override
    public int hashCode() {
        return Long.hashCode(sessionHandle);
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        return obj instanceof Session && ((Session) obj).sessionHandle == sessionHandle
                && ((Session) obj).pkcs11 == pkcs11;
    }

    @Override
    public String toString() {
        return "Session " + sessionHandle;
    }
}
