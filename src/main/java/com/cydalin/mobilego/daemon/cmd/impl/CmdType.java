/*
 * Declares six lowercase command-kind constants whose name() returns each spelling as written.
 */
package com.cydalin.mobilego.daemon.cmd.impl;

public enum CmdType {
    get, set, response, error, notify, chat;
}
