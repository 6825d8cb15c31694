/*
 * Plain data holder with an id, content and name, extending ModelBase.
 */
package com.cymevan.model;

public class Aboutus extends ModelBase
{
    public int id;
    public String content;
    public String name;
}
