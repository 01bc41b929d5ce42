/*
 * An IOException whose getMessage always returns the same fixed text.
 */
package com.lormenix.britenglish.util;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
