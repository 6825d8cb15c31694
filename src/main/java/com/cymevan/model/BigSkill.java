/*
 * Public-field holder of an Integer id, name and isIncludeSmallSkill string.
 */
package com.cymevan.model;

public class BigSkill
{
    public Integer id;
    public String name;
    public String isIncludeSmallSkill;
}
