// Stand-in for Play services' telemetry logging client (renamed telemetry.TelemetryClient).
package telemetry;

import gmsbase.BaseClient;

public class TelemetryClient extends BaseClient {
}
