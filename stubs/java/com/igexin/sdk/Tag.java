// Stand-in for the Getui push SDK's Tag (members the push module calls); not the vendor's code.
package com.igexin.sdk;

public class Tag {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
