/*
 * Public-field holder for one recommended item; MyApplication puts type 1 into videos and every
 * other type into audios.
 */
package com.cymevan.model;

public class Recommend extends ModelBase
{
    public Integer id;
    public String name;
    public Integer type; //0为音频，1为视频
    public String imageUrl;
    public String video;
    public String createTime;
    public String updateTime;
}
