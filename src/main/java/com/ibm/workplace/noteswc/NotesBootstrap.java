package com.ibm.workplace.noteswc;

/**
 * The platform-independent base of the bootstrap; each platform's bootstrap extends it.
 */
public abstract class NotesBootstrap {
}
