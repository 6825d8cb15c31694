/*
 * Public-field holder of a province id, name and isIncludeCity string.
 */
package com.cymevan.model;

public class Provience
{
    public Integer provienceId;
    public String provienceName;
    public String isIncludeCity;
}
