/*
 * Stand-in for LeChange's bind-success screen (not served here): the name of the camera last added.
 */
package com.mm.android.deviceaddmodule.presenter;

public class BindSuccessPresenter {
    public static String name;
}
