/*
 * Plain holder for a numeric config command and its name.
 */
package com.quadevex.arki.item;

public class WalkUIConfigModel {
    public int configCommand;
    public String configname;
}
