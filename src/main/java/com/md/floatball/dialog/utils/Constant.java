/*
 * BOX_HOST is public and mutable, and NetUtil reads it anew on every request.
 */
package com.md.floatball.dialog.utils;

/**
 * Values shared across the float-ball module.
 */
public class Constant {
    /**
     * The box server's host, set by MDFloatBall.setHostUrl.
     */
    public static String BOX_HOST = "";

    private Constant() {
    }
}
