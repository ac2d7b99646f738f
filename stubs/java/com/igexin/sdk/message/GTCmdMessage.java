// Stand-in for the Getui push SDK, written for local runs and tests: the result of a command. The
// stand-in runs no commands, so none is ever delivered; the app only names the type.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
