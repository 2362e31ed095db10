package com.tellelix.sdk.rna.entity;

/** A day's play time in milliseconds, and which day of the year it is for. */
public class MidOnlineInfo {
    public int online;
    public int dayOfYear;
}
