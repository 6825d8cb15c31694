/*
 * Public-field holder pairing one title with ask text, answer text, user, time and type.
 */
package com.cymevan.model;

public class AdvisoryDetail
{
    public int id;
    public String title;
    public String askContent;
    public String answerContent;
    public String user;
    public String time;
    public String type;
}
