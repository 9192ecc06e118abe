/*
 * Names the image view ids inside the custom notification layouts.
 */
package com.pridelor.bravoslots;

public abstract class IdResources {
    public static final int bigImage = R.id.big_image;
    public static final int smallImage = R.id.small_image;
}
