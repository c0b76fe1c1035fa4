/*
 * Stand-in for the MaterialStyledDialogs library, which no registry here serves: only the style
 * this app asks for.
 */
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_ICON
}
