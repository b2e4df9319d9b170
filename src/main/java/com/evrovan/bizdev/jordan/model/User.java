/*
 * Exposes only the photo string, through a getter; nothing here sets it.
 */
package com.evrovan.bizdev.jordan.model;

/**
 * 当前用户信息
 */
public class User {

    /**
     * 头像，base64
     */
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
