package com.dravivex.cbmweibao.entity;

/**
 * A first-level category, as listed by a TagWapper.
 */
public class Tag {
}
