// Stand-in for WorkManager's WorkSpec (renamed workspec.WorkEntry, type only).
package workspec;

public class WorkEntry {
}
