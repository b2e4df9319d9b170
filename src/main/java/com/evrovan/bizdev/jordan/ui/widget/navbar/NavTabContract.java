/*
 * Empty marker type: the navbar only adds tab fragments that implement it.
 */
package com.evrovan.bizdev.jordan.ui.widget.navbar;

public interface NavTabContract {
}
