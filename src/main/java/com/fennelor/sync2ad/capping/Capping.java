/*
 * Contract for asking whether showing is blocked and for releasing held references.
 */
package com.fennelor.sync2ad.capping;

public interface Capping {
    boolean isCapped();
    void destroy();
}
