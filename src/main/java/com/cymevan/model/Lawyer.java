/*
 * Serializable holder of one lawyer's details, all as public strings; serialVersionUID is pinned
 * to 1 so serialized data stays readable.
 */
package com.cymevan.model;

import java.io.Serializable;

public class Lawyer implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String id; //律师ID
    public String name; //律师名字
    public String office; //所属机构
    public String city;
    public String introduction; //律师简介
    public String skill; //擅长领域
    public String pic_url; //图片URL
}
