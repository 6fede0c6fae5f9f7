/*
 * Two integer formatter identifiers, 100 and 101, outside the range of the LoggerType bit flags.
 */
package com.fennelor.sync2ad.logger.formatter;

public class FormatterType {
    public static final int LOGGLY = 100;
    public static final int MEDIARITHMMICS = 101;
}
