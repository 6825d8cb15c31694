/*
 * Public-field holder of an Integer id, a phone and a creation time.
 */
package com.cymevan.model;

public class Reservation extends ModelBase
{
    public Integer id;
    public String phone;
    public String createtime;
}
