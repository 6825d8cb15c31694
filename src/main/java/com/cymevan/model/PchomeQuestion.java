/*
 * Public-field holder for a question: text, options, tip, int type, image and timestamps.
 */
package com.cymevan.model;

public class PchomeQuestion extends ModelBase
{
    public int id;
    public String question;
    public String options;
    public String tip;
    public int type;
    public String image;
    public String createtime;
    public String updatetime;
}
