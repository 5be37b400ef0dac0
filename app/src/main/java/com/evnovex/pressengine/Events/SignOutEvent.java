package com.evnovex.pressengine.Events;

/**
 * The user asked to sign out.
 */
public class SignOutEvent {
}
