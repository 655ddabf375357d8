/*
 * Overloads of a set id, fca or time by argument type.
 */
package com.mintegral.msdk.base.entity;

/** Stand-in for the Mintegral ad SDK's campaign frequency record. */
public class g {

    public String id;
    public int fca;
    public int fcb;
    public int c;
    public int d;
    public long time;

    public void a(String id) { this.id = id; }
    public void a(int fca) { this.fca = fca; }
    public void b(int fcb) { this.fcb = fcb; }
    public void c(int count) { this.c = count; }
    public void d(int count) { this.d = count; }
    public void a(long time) { this.time = time; }
}
