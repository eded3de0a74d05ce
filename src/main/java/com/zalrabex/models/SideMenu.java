/*
 * Pairs a menu label with its position; getName returns the label, and neither value can change
 * after construction.
 */
package com.zalrabex.models;

public class SideMenu {
    private String menu;
    private int position;

    public SideMenu(String menu, int position) {
        this.menu = menu;
        this.position = position;
    }

    public String getName() {
        return menu;
    }

    public int getPosition() {
        return position;
    }
}
