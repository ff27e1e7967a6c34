/*
 * Stand-in for the high-level PKCS#11 wrapper API: the PKCS#11 constants that the project uses,
 * with their values from the PKCS#11 specification.
 */
package iaik.pkcs.pkcs11.wrapper;

/**
 * PKCS#11 constants.
 * 
 */
public interface PKCS11Constants {

    /** User types. */
    long CKU_SO = 0x0L;
    long CKU_USER = 0x1L;

    /** Session states. */
    long CKS_RO_PUBLIC_SESSION = 0x0L;
    long CKS_RO_USER_FUNCTIONS = 0x1L;
    long CKS_RW_PUBLIC_SESSION = 0x2L;
    long CKS_RW_USER_FUNCTIONS = 0x3L;
    long CKS_RW_SO_FUNCTIONS = 0x4L;

    /** Flags. */
    long CKF_RW_SESSION = 0x2L;
    long CKF_SERIAL_SESSION = 0x4L;
    long CKF_PROTECTED_AUTHENTICATION_PATH = 0x100L;
    long CKF_OS_LOCKING_OK = 0x2L;

    /** Object classes. */
    long CKO_CERTIFICATE = 0x1L;
    long CKO_PUBLIC_KEY = 0x2L;
    long CKO_PRIVATE_KEY = 0x3L;
    long CKO_SECRET_KEY = 0x4L;

    /** Certificate types. */
    long CKC_X_509 = 0x0L;

    /** Attributes. */
    long CKA_CLASS = 0x0L;
    long CKA_TOKEN = 0x1L;
    long CKA_PRIVATE = 0x2L;
    long CKA_LABEL = 0x3L;
    long CKA_VALUE = 0x11L;
    long CKA_CERTIFICATE_TYPE = 0x80L;
    long CKA_KEY_TYPE = 0x100L;
    long CKA_SUBJECT = 0x101L;
    long CKA_ID = 0x102L;

    /** Key types. */
    long CKK_RSA = 0x0L;
    long CKK_EC = 0x3L;

    /** Mechanisms. */
    long CKM_SHA1_RSA_PKCS = 0x6L;
    long CKM_SHA256_RSA_PKCS = 0x40L;
    long CKM_SHA384_RSA_PKCS = 0x41L;
    long CKM_SHA512_RSA_PKCS = 0x42L;
    long CKM_SHA_1 = 0x220L;
    long CKM_SHA256 = 0x250L;
    long CKM_SHA384 = 0x260L;
    long CKM_SHA512 = 0x270L;

    /** Return values. */
    long CKR_PIN_INCORRECT = 0xA0L;
    long CKR_PIN_LOCKED = 0xA4L;
    long CKR_SIGNATURE_INVALID = 0xC0L;
}
