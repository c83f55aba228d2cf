/*
 * FileProvider subclass that adds nothing; all its behavior is inherited from FileProvider.
 */
package com.valreza.attendence;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
