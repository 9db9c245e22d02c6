package com.brinedor.fotoableadmanager.http;

import java.io.IOException;

/**
 * This exception is thrown when attempting to decode invalid base64 input.
 */
public class Base64DataException extends IOException {

    /**
     * An IOException, so stream decoders can catch it with their other I/O errors.
     */
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
