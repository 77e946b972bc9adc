// Stand-in for DataTransport's SchedulerConfig.Flag (renamed scheduling.SchedulingFlag).
package scheduling;

public enum SchedulingFlag {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING
}
