/*
 * Holds the client id that EgameUserSDK stores and login later parses.
 */
package com.lanveria.godsdk.core;

class EgameUserConstant {
    public static String CLIENT_ID;
}
