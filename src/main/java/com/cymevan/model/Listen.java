/*
 * Serializable holder of an Integer id, a name and an image string.
 */
package com.cymevan.model;

import java.io.Serializable;

public class Listen implements Serializable
{
	public Integer id;
	public String name;
	public String image;
}
