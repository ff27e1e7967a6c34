package com.tordafen.pkcs11.token;

import java.util.Objects;

/**
 * Identifies a physical token by its manufacturer, model and serial number.
 * 
 */
public class TokenIdentifier {

    /** The manufacturer. */
    private final String manufacturer;

    /** The model. */
    private final String model;

    /** The serial number. */
    private final String serialNumber;

    /**
     * Constructor
     * 
     * @param manufacturer
     *            the manufacturer
     * @param model
     *            the model
     * @param serialNumber
     *            the serial number
     */
    public TokenIdentifier(String manufacturer, String model, String serialNumber) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.serialNumber = serialNumber;
    }

    @Override
    public int hashCode() {
        return Objects.hash(manufacturer, model, serialNumber);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TokenIdentifier other = (TokenIdentifier) obj;
        return manufacturer.equals(other.manufacturer) && model.equals(other.model)
                && serialNumber.equals(other.serialNumber);
    }

    @Override
    public String toString() {
        return manufacturer + " " + model + " " + serialNumber;
    }
}
