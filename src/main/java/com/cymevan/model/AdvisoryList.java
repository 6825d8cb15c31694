/*
 * Minimal public-field holder of an id and title, with no base class.
 */
package com.cymevan.model;

public class AdvisoryList
{
    public int id;
    public String title;
}
