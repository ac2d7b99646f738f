/*
 * A checked exception that carries only a message, with no cause.
 */
package com.zenvidex.chaojiwan.util;

public class MyException extends Exception {

    public MyException(String message) {
        super(message);
    }
}
