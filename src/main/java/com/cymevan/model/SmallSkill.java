/*
 * Public-field holder of one skill whose parent is referenced by a string bigSkillId.
 */
package com.cymevan.model;

public class SmallSkill
{
    public Integer id;
    public String name;
    public String bigSkillId;
}
