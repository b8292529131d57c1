package com.ibm.workplace.noteswc;

/** The base of each platform's bootstrap. */
public abstract class NotesBootstrap {
}
