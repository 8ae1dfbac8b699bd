/*
 * Empty class with no fields or methods.
 */
package com.dravivex.cbmweibao.entity;

public class Buzzword {
}
