// Stand-in for androidx profileinstaller's DiagnosticsCallback (renamed profiles.InstallDiagnostics).
package profiles;

import java.io.Serializable;

public interface InstallDiagnostics {
    void logCompressedDiagnostic();

    void onResultCode(int code, Serializable data);
}
