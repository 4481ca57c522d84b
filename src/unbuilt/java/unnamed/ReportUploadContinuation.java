/*
 * Continuation that uploads pending crash reports once app settings arrive. With null settings it
 * logs a warning and finishes without sending. Otherwise it appends the organization id to each
 * JAVA-type report file and prepares the controller. It then uploads all reports through an
 * uploader built from the settings, has the report sender send on the executor, and completes the
 * controller's reports-sent task.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.DataTransportState;
import com.google.firebase.crashlytics.internal.report.model.Report;
import com.google.firebase.crashlytics.internal.settings.model.AppSettingsData;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Uploads the given reports once app settings are available.
 */
public class ReportUploadContinuation implements SuccessContinuation<AppSettingsData, Void> {
    public final ReportSendTask reportUploader;
    public final List reports;
    public final boolean forceUpload;
    public final Executor executor;

    public ReportUploadContinuation(ReportSendTask reportUploader, List reports, boolean forceUpload, Executor executor) {
        this.reportUploader = reportUploader;
        this.reports = reports;
        this.forceUpload = forceUpload;
        this.executor = executor;
    }

    @NonNull
    @Override
    public Task<Void> then(@Nullable AppSettingsData settings) throws IOException {
        if (settings == null) {
            Logger.getLogger().w(
                    "Received null app settings, cannot send reports during app startup.");
            // The null path still returns a completed task, but reportsSentTask is not completed
            // here.
            return Tasks.forResult(null);
        }

        for (Report report : (List<Report>) reports) {
            // Only JAVA reports get the organization id; this code leaves other report types as
            // they are.
            if (report.getType() == Report.Type.JAVA) {
                CrashReportController.appendOrganizationId(settings.organizationId, report.getFile());
            }
        }

        CrashReportController.prepareForUpload(reportUploader.parent.controller);
        CrashReportController.getReportUploaderProvider(reportUploader.parent.controller).
                createReportUploader(settings).
                uploadReportsAsync(reports, forceUpload, reportUploader.parent.uploadSetting);
        CrashReportController.getReportSender(reportUploader.parent.controller).sendReports(executor, DataTransportState.a(settings));
        // trySetResult leaves the task unchanged if something else has already completed it.
        reportUploader.parent.controller.reportsSentTask.trySetResult(null);
        return Tasks.forResult(null);
    }
}
