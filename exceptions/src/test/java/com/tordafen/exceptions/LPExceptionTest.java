/*
 * Checks that exception messages are built from a resource bundle and filled with the exception's
 * parameters, that a key with no bundle entry is returned as the message itself, and that
 * WrongPINException keeps its counter and cause, with -1 as the counter when none is given.
 */
package com.tordafen.exceptions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tordafen.exceptions.file.FileException;
import com.tordafen.exceptions.file.InvalidFileException;
import com.tordafen.exceptions.identity.WrongPINException;
import com.tordafen.exceptions.token.NoSmartCardException;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests the messages, codes and parameters of LPException and its subclasses.
 * 
 */
public class LPExceptionTest {

    /**
     * Setting the default locale to ROOT before any test makes bundle lookups use the root bundle
     * whatever the machine's locale, which the expected strings assume.
     */
    @BeforeClass
    public static void useRootBundle() {
        Locale.setDefault(Locale.ROOT);
    }

    @Test
    public void messageComesFromBundleWithParameters() {
        InvalidFileException e = new InvalidFileException("a.txt", "bad header");
        // The parameters fill the message in the order given, first the file name and then the
        // reason.
        assertEquals("Invalid file a.txt: bad header", e.getMessage());
        assertEquals(ErrorCodes.INVALID_FILE_ERROR, e.getCode());
        assertArrayEquals(new Object[] {"a.txt", "bad header"}, e.getParameters());
        // A subclass built through the protected constructor keeps its own code.
        assertEquals(ErrorCodes.NO_SMART_CARD_ERROR, new NoSmartCardException().getCode());
    }

    @Test
    public void keyWithoutEntryIsTheMessage() {
        FileException e = new FileException("a.txt");
        assertEquals(MessageKeys.FILE_ERROR, e.getMessage());
        assertEquals(ErrorCodes.FILE_ERROR, e.getCode());
    }

    @Test
    public void wrongPINKeepsCounterAndCause() {
        Exception cause = new Exception();
        WrongPINException e = new WrongPINException(2, cause);
        assertEquals(2, e.getCounter());
        assertSame(cause, e.getCause());
        assertEquals("The PIN is incorrect", e.getMessage());
        // With no counter argument the counter is -1, distinct from any count a caller would pass.
        assertEquals(-1, new WrongPINException().getCounter());
    }
}
