/*
 * Public-field holder linking a questionId to an int answer, with timestamps.
 */
package com.cymevan.model;

public class GameAnswer extends ModelBase
{
    public int id;
    public int questionId;
    public int answer;
    public String createtime;
    public String updatetime;
}
