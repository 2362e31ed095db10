/*
 * A login result: the user id and token, an isNew flag, age and hasIdAuth.
 */
package com.tellelix.entity.result;

public class MidLoginResult extends MidResult {
    public String userId;
    public String token;
    public boolean isNew;
    public int age;
    public int hasIdAuth;
}
