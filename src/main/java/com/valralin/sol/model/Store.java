/*
 * Read-only store item with a name, count, plusCount and an extra string; with only a no-arg
 * constructor, the values stay at defaults unless filled reflectively.
 */
package com.valralin.sol.model;

public class Store {
    private String item;
    private int count;
    private int plusCount;
    private String extra;

    public String getItem() {
        return item;
    }


    public Store() {}

    public int getCount() {
        return count;
    }

    public int getPlusCount() {
        return plusCount;
    }


    public String getExtra() {return extra;}

}
