/*
 * Plain mutable holder of six public fields, with no checks or behavior.
 */
package ads;

import java.util.Date;

public final class Session {
	
	public int level;
	public String title;
	public int count;
	public String owner;
	public String note;
	public Date lastUsed;

}
