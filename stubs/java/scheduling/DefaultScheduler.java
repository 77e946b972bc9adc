// Stand-in for Play services' default API exception mapper / scheduler (renamed scheduling.DefaultScheduler, type only).
package scheduling;

public class DefaultScheduler {
}
