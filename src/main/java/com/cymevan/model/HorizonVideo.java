/*
 * Public-field holder of a named video with image URL, server and timestamps.
 */
package com.cymevan.model;

public class HorizonVideo extends ModelBase
{
    public int id;
    public String name;
    public String video;
    public String imageUrl;
    public String server;
    public String createTime;
    public String updateTime;
}
