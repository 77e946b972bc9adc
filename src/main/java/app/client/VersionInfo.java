/*
 * Holds a major and a minor number, a title and a creation date, with no behaviour.
 */
package app.client;

import java.util.Date;

public final class VersionInfo {

    public int major;
    public int minor;
    public String title;
    public Date createdAt;
}
