/*
 * A real-name result: age, hasIdAuth and status, alongside ret and msg.
 */
package com.tellelix.entity.result;

public class MidRealNameResult extends MidResult {
    public int age;
    public int hasIdAuth;
    public int status;
}
