package software.torrozo.orborous.data;

import util2.FileUris;

/**
 * Adds no behaviour; it only gives the base provider this class name.
 */
public class GenericFileProvider extends FileUris {
}
