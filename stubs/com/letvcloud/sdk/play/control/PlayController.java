package com.letvcloud.sdk.play.control;

/**
 * Stand-in for the closed cloud player SDK's play controller: a type the skin's views hold.
 */
public class PlayController {
}
