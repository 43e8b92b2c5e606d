package com.github.arturogutierrez;

/**
 * Stand-in for the Badges library's BadgesNotSupportedException: the launcher badge can't be set
 * for this package.
 */
public class BadgesNotSupportedException extends Exception {

    public BadgesNotSupportedException(String message) {
        super(message);
    }
}
