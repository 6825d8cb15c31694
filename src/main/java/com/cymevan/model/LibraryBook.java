/*
 * Public-field holder for a book entry: name, type, voice, content, image URL and timestamps.
 */
package com.cymevan.model;

public class LibraryBook extends ModelBase
{
    public int id;
    public String name;
    public String type;
    public String voice;
    public String content;
    public String imageUrl;
    public String createtime;
    public String updatetime;
}
