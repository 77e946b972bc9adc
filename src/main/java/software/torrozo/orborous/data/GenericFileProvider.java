/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package software.torrozo.orborous.data;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
