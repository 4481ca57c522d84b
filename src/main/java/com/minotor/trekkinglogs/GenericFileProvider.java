/*
 * Adds nothing to FileProvider and inherits all of its behavior.
 */
package com.minotor.trekkinglogs;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
