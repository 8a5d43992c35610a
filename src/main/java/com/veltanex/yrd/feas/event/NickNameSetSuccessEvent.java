/*
 * Event carrying the nickname that was just set, given at construction.
 */
package com.veltanex.yrd.feas.event;

public class NickNameSetSuccessEvent {
    public String name;

    public NickNameSetSuccessEvent(String name) {
        this.name = name;
    }
}
