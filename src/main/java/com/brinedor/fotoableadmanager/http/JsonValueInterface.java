package com.brinedor.fotoableadmanager.http;

/**
 * A value object supporting a JSON object.
 */
public interface JsonValueInterface {

    /**
     * Get the value object as a JSON escaped string.
     *
     * @return escaped json content
     */
    byte[] getEscapedJsonValue();
}
