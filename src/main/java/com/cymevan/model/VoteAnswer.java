/*
 * Public-field holder of int question and answer values with creation and update times.
 */
package com.cymevan.model;

public class VoteAnswer extends ModelBase
{
    public int id;
    public int question;
    public int answer;
    public String createtime;
    public String updatetime;
}
