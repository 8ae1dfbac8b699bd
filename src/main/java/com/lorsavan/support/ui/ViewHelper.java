package com.lorsavan.support.ui;

/**
 * Another name of {@link ViewFinder}.
 */
public class ViewHelper extends ViewFinder {
}
