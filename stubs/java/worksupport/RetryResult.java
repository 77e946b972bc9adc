// Stand-in for WorkManager's ListenableWorker.Result.Retry (renamed worksupport.RetryResult).
package worksupport;

public class RetryResult {
}
