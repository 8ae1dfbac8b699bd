package com.lorsavan.support.image;

/**
 * Another name of {@link ImageLoader}.
 */
public class ImageUtil extends ImageLoader {
}
