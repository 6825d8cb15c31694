/*
 * Holds a user's id, phone, int type and creation time, plus one questionId, answer and answerId.
 */
package com.cymevan.model;

public class User extends ModelBase
{
    public int id;
    public String phone;
    public int type;
    public String createtime;

    public int questionId;
    public String answer;
    public int answerId;
}
