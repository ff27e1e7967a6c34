/*
 * Stand-in for the high-level PKCS#11 wrapper API: a PKCS#11 library, loaded through
 * ipkcs11wrapper, whose low-level calls every other class of this stand-in hands on to.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.CK_C_INITIALIZE_ARGS;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import org.xipki.pkcs11.wrapper.PKCS11Module;

import java.io.IOException;

/**
 * PKCS#11 module.
 * 
 */
public class Module {

    /** The low-level calls. */
    private final PKCS11 pkcs11;

    /**
     * Constructor
     * 
     * @param pkcs11
     *            the low-level calls
     */
    private Module(PKCS11 pkcs11) {
        this.pkcs11 = pkcs11;
    }

    /**
     * Loads a PKCS#11 library.
     * 
     * @param libraryPath
     *            the path of the PKCS#11 library
     * @return the module
     * @throws TokenException
     *             if the library cannot be loaded
     */
    public static Module getInstance(String libraryPath) throws TokenException {
        try {
            return new Module(PKCS11Module.getInstance(libraryPath).getPKCS11Module());
        } catch (IOException e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    /**
     * Initializes the library, letting it use the locks of the operating system.
     * 
     * @throws TokenException
     *             if an error occurs
     */
    public void initialize() throws TokenException {
        CK_C_INITIALIZE_ARGS args = new CK_C_INITIALIZE_ARGS();
        args.flags = PKCS11Constants.CKF_OS_LOCKING_OK;
        try {
            pkcs11.C_Initialize(args, true);
        } catch (PKCS11Exception e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    /**
     * Lists the slots.
     * 
     * @param tokenPresent
     *            true to list only the slots holding a token
     * @return the slots
     * @throws TokenException
     *             if an error occurs
     */
    public Slot[] getSlotList(boolean tokenPresent) throws TokenException {
        try {
            long[] slotIDs = pkcs11.C_GetSlotList(tokenPresent);
            Slot[] slots = new Slot[slotIDs.length];
            for (int i = 0; i < slotIDs.length; i++) {
                slots[i] = new Slot(new Token(pkcs11, slotIDs[i]));
            }
            return slots;
        } catch (PKCS11Exception e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    /**
     * Finalizes the library.
     * 
     * @param args
     *            reserved, null
     * @throws TokenException
     *             if an error occurs
     */
    public void finalize(Object args) throws TokenException {
        try {
            pkcs11.C_Finalize(args);
        } catch (PKCS11Exception e) {
            throw new TokenException(e.getMessage(), e);
        }
    }
}
