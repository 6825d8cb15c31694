/*
 * Public-field holder for one city, linked by a string provienceId.
 */
package com.cymevan.model;

public class City
{
    public Integer cityId;
    public String provienceId;
    public String cityName;
}
