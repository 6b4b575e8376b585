// Small working replacement of VintageChroma's (com.melrazo.vintagechroma) ColorMode, written for
// this project: ARGB edits alpha, red, green and blue; RGB edits red, green and blue (opaque).
package com.melrazo.vintagechroma.colormode;

public enum ColorMode {
    ARGB,
    RGB
}
