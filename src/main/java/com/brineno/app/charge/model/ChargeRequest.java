package com.brineno.app.charge.model;

public class ChargeRequest {

    public String phone;
    public String operator;
    public String token;
    /**
     * Defaults to true, so a new request starts active.
     */
    public boolean active = true;

}
