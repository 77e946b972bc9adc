// Stand-in for Google Mobile Ads' scheduler (renamed app.service.Scheduler, type only).
package app.service;

public class Scheduler {
}
