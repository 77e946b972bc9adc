// Stand-in for the Facebook SDK's InstrumentData (renamed instrument.CrashReport): name, reason, details read from a stored report (none here).
package instrument;

public class CrashReport {
    public final String name;
    public String reason;
    public String details;

    public CrashReport(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "{\"reason\":" + reason + ",\"details\":" + details + "}";
    }
}
