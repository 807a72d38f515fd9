package com.mh.library.bean;

import java.io.Serializable;

/**
 * 在实体类添加 implements Serializable
 */
public abstract class Base implements Serializable {}
