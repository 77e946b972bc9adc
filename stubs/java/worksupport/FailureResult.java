// Stand-in for WorkManager's ListenableWorker.Result.Failure (renamed worksupport.FailureResult).
package worksupport;

public class FailureResult {
}
