/*
 * Public-field holder for a question: text, options, tip, image, title and timestamps.
 */
package com.cymevan.model;

public class VoteQuestion extends ModelBase
{
    public int id;
    public String question;
    public String options;
    public String tip;
    public String image;
    public String title;
    public String createtime;
    public String updatetime;
}
