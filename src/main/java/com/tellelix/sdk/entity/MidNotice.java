package com.tellelix.sdk.entity;

import com.tellelix.entity.result.MidResult;

/** The game's notice: shown when showNotice is 1. */
public class MidNotice extends MidResult {
    public int showNotice;
    public String noticeStr;
}
