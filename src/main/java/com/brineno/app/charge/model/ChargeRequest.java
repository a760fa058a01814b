/*
 * Holds title, value and operator name; new instances start active.
 */
package com.brineno.app.charge.model;

public class ChargeRequest {

    public String title;
    public String value;
    public String operatorName;
    public boolean active = true;

}
