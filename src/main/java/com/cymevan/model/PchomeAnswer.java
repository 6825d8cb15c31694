/*
 * Public-field holder linking a questionId to answer text, user, time and an int mark.
 */
package com.cymevan.model;

public class PchomeAnswer extends ModelBase
{
    public int id;
    public int questionId;
    public String answer;
    public String user;
    public String createtime;
    public int mark;
}
