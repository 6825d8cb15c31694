/*
 * Public-field holder of an Integer id, a phone and creation and update times.
 */
package com.cymevan.model;

public class Message extends ModelBase
{
    public Integer id;
    public String phone;
    public String createtime;
    public String updatetime;
}
