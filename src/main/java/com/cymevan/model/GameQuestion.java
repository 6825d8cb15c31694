/*
 * Public-field holder for one question: text, options, correct, tip, int type, image, title,
 * timestamps.
 */
package com.cymevan.model;

public class GameQuestion extends ModelBase
{
    public int id;
    public String question;
    public String options;
    public String correct;
    public String tip;
    public int type;
    public String image;
    public String title;
    public String createtime;
    public String updatetime;
}
