package com.calrarex.emulator;

/**
 * Type of SaveStateMenu's helper field, which nothing sets or calls yet.
 */
public class StateHelper {
}
