/*
 * Plain ModelBase subclass holding an id, phone and two time strings.
 */
package com.cymevan.model;

public class Consult extends ModelBase
{
    public int id;
    public String phone;
    public String createTime;
    public String updateTime;
}
