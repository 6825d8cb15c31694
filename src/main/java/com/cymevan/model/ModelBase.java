package com.cymevan.model;

/**
 * Common base of the models that the server's JSON is read into.
 */
public class ModelBase
{
}
