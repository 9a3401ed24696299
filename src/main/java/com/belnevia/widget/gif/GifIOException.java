/*
 * Checked IOException subtype that adds no fields, constructors or methods.
 */
package com.belnevia.widget.gif;

import java.io.IOException;

public class GifIOException extends IOException {
}
