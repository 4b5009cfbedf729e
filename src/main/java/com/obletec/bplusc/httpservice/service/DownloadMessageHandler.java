/*
 * Reacts to server replies for download-related requests. message.what names the request and arg2
 * carries the result code; the data bundle holds the parsed reply under "doc" and the request
 * under "reqInfo". A few result codes (-2, a group of session codes and 9009) are handled first,
 * whatever the request. Only the remaining codes are routed by request: 8/9, 11, 20, 82 and 77. A
 * successful reply usually builds a new DownloadContentPresenter on the controller's handler and
 * sends the next request, so each reply drives the next step.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.parser.ChapterParser;
import com.obletec.bplusc.presenter.parser.ParsedChapter;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.R;

import java.util.List;

final class DownloadMessageHandler implements Handler.Callback {
    final DownloadContentController controller;

    DownloadMessageHandler(DownloadContentController param) {
        this.controller = param;
    }

    /**
     * Returning true tells the Handler the message is fully handled here, so its own handleMessage
     * is skipped. False comes back for unrouted requests, for a request-20 reply that finds the
     * download already stored, and whenever shouldRetry returns false.
     */
    public final boolean handleMessage(Message message) {
        int event = message.arg2;
        int request = message.what;
        // The request code is saved before any branch can return, so DownloadRequestTask can
        // replay the same request later.
        this.controller.pendingCount = request;
        boolean result = false;
        Bundle data = message.getData();
        ResponseData response = (ResponseData) data.getSerializable("doc");

        NativeRequest nativeRequest = (NativeRequest) data
                .getSerializable("reqInfo");
        DownloadItem downloadData = null;

        // downloadData is set only for downloadContent requests; a purchase (8/9) goes on with the
        // controller's download form. For any other request it stays null, yet 11 uses it.
        if (nativeRequest instanceof downloadContent) {
            downloadData = ((downloadContent) nativeRequest).getmDownloadData();
        }
        // This outer switch is checked first, so these codes take priority over the per-request
        // handling below. For example, event -1 on request 20 opens the session dialog and never
        // reaches case 20.
        switch (event) {
        case -2:
            Toast.makeText(DownloadContentController.context,
                    ErrorMessages.getErrorMessage(String.valueOf(event)),
                    Toast.LENGTH_SHORT).show();
            DownloadContentController.hideProgressDialog(this.controller);
            result = true;
            break;
        case 2005:
        case 7071:
        case 9002:
        case 9003:
        case -1:
            DownloadContentController.hideProgressDialog(this.controller);
            // The session dialog is built only when dismissDialogs returns false. Its
            // ResendCallback captures this request code, so a confirmed retry resends the same
            // request.
            if (!ErrorDialogHelper
                    .dismissDialogs(DownloadContentController.context)) {
                ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(
                        DownloadContentController.context);
                errorDialogHelper.handleSessionError(String.valueOf(event),
                        new ResendCallback(this, request));
            }
            result = true;
            break;
        case 9009:
            LoginManager.requireLogin(DownloadContentController.context,
                    this.controller.loginListener);
            result = true;
            break;
        default:
            // Only result codes not caught above reach this routing, and unlisted request codes
            // fall through with false.
            switch (request) {
            case 8:
            case 9:
                switch (event) {
                // On success the controller's stored downloadForm is sent as "downloadData", not
                // the request's downloadData. It goes through a new GENERALIZATION_HTTP presenter,
                // with the reply's "description" put into its tag when present. The shared bundle
                // is cleared first so no earlier keys are carried along.
                case 0:
                    Toast.makeText(
                            DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.boutique_reserve_success),
                            Toast.LENGTH_SHORT).show();
                    DownloadContentController.hideProgressDialog(this.controller);
                    this.controller.downloadPresenter = new DownloadContentPresenter(
                            DownloadContentController.context,
                            this.controller.handler,
                            DownloadType.GENERALIZATION_HTTP);
                    downloadData = this.controller.downloadForm;
                    if (this.controller.downloadBundle != null) {
                        this.controller.downloadBundle.clear();
                    }
                    String description = data.getString("description");
                    if (description != null) {
                        downloadData.tag = description;
                    }
                    this.controller.downloadBundle.putSerializable(
                            "downloadData", downloadData);
                    this.controller.downloadPresenter
                            .sendRequestWithBundle(this.controller.downloadBundle);
                    break;
                case 2053:
                    // shouldRetry alone decides the return value, and the progress dialog is left
                    // as it is.
                    result = DownloadContentController.shouldRetry();
                    return result;
                case 2049:
                    Toast.makeText(DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.server_response_2049),
                            Toast.LENGTH_LONG).show();
                    DownloadContentController.hideProgressDialog(this.controller);
                    result = true;
                    return result;
                default:
                    if (event != 0) {
                        Toast.makeText(
                                DownloadContentController.context,
                                ErrorMessages
                                        .getErrorMessage(String.valueOf(event)),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Every request-8/9 path that breaks, including success, ends here, so the dialog
                // is hidden and true returned.
                DownloadContentController.hideProgressDialog(this.controller);
                result = true;
                break;
            case 11:
                // Success shows a toast with fileKey between two strings. It then sends the
                // request's own downloadData, not downloadForm, through a GENERALIZATION_HTTP
                // presenter. Known failure codes show their own message, and any other code shows
                // the generic failure text.
                switch (event) {
                case 0:
                    Toast.makeText(
                            DownloadContentController.context,
                            new StringBuilder(
                                    String.valueOf(DownloadContentController.context
                                            .getString(R.string.boutique_reserve_success1)))
                                    .append(this.controller.fileKey)
                                    .append(DownloadContentController.context
                                            .getString(R.string.boutique_reserve_success2))
                                    .toString(), Toast.LENGTH_SHORT).show();
                    this.controller.downloadPresenter = new DownloadContentPresenter(
                            DownloadContentController.context,
                            this.controller.handler,
                            DownloadType.GENERALIZATION_HTTP);
                    if (this.controller.downloadBundle != null) {
                        this.controller.downloadBundle.clear();
                    }
                    this.controller.downloadBundle.putSerializable(
                            "downloadData", downloadData);
                    this.controller.downloadPresenter
                            .sendRequestWithBundle(this.controller.downloadBundle);
                    break;
                case 2049:
                    Toast.makeText(DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.server_response_2049),
                            Toast.LENGTH_LONG).show();
                    break;
                case 2023:
                    Toast.makeText(DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.server_response_2023),
                            Toast.LENGTH_LONG).show();
                    break;
                case 2027:
                    Toast.makeText(
                            DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.subscribe_catalog_limit_non_cm_user),
                            Toast.LENGTH_LONG).show();
                    break;
                case 7086:
                    Toast.makeText(
                            DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.subscribe_catalog_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(
                            DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.boutique_reserve_failed),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                DownloadContentController.hideProgressDialog(this.controller);
                result = true;
                break;
            case 20:
                // The try means an exception while parsing or building the request only hides the
                // dialog and prints the trace.
                try {
                    switch (event) {
                    case 6201:
                        Toast.makeText(DownloadContentController.context,
                                ErrorMessages
                                        .getErrorMessage(String.valueOf(event)),
                                Toast.LENGTH_LONG).show();
                        DownloadContentController.hideProgressDialog(this.controller);
                        result = true;
                        break;
                    case 2016:
                        DownloadContentController.hideProgressDialog(this.controller);
                        result = DownloadContentController
                                .shouldRetry();
                        return result;
                    case 0:

                        int localPath = StringUtils.parseInt(
                                this.controller.downloadForm.localPath, -1);
                        // The type, contentId and chapterId look up an existing record. If one is
                        // found, no new download starts and false is returned after the dialog is
                        // hidden.
                        DownloadItem removeDB = this.controller.findDownloadForm(
                                this.controller.contentId, this.controller.chapterId,
                                localPath);
                        if (removeDB != null) {
                            result = false;
                            DownloadContentController.hideProgressDialog(this.controller);
                            return result;
                        }

                        // The reply "doc" is parsed for the content id, subtitle, size, save path
                        // and file type. A null result or a null contentId ends the request with
                        // the dialog hidden.
                        ChapterParser parser = new ChapterParser(
                                response);
                        ParsedChapter rs = parser.parse();
                        if (rs == null) {
                            DownloadContentController
                                    .hideProgressDialog(this.controller);
                            result = true;
                            break;
                        }

                        String contentId = rs.getContentId();
                        String subtitle = rs.getSubtitle();
                        long length = rs.getSize();

                        if (contentId == null) {
                            DownloadContentController
                                    .hideProgressDialog(this.controller);
                            result = true;
                            break;
                        }

                        // A zero size is treated as an error. After the toast, cancelDownload runs
                        // only when the progress dialog is still showing; otherwise nothing is
                        // cancelled.
                        if (length == 0) {
                            Toast.makeText(DownloadContentController.context,
                                    R.string.download_resources_error,
                                    Toast.LENGTH_LONG).show();
                            if ((this.controller.progressDialog != null)
                                    && (this.controller.progressDialog
                                            .isShowing())) {
                                this.controller.progressDialog.dismiss();
                                DownloadContentController.cancelDownload(this.controller);
                            }

                            result = true;
                            break;
                        }

                        // The parsed values go into the request's downloadData, with the size
                        // stored as text in categoryName, e.g. 1048576 becomes "1048576".
                        downloadData.contentId = contentId;
                        downloadData.subtitle = subtitle;
                        downloadData.categoryName = String
                                .valueOf(length);
                        downloadData.savePath = rs.getSavePath();

                        // Type "2" content whose file type is also "2" is stored as type "6".
                        if ("2".equals(downloadData.localPath)
                                && "2".equals(rs.getFileType())) {
                            downloadData.localPath = "6";
                        }

                        this.controller.downloadPresenter = new DownloadContentPresenter(
                                DownloadContentController.context,
                                this.controller.handler, DownloadType.DOWNLOAD_START);

                        // A fresh Bundle is used here, not controller.downloadBundle, and the
                        // presenter is typed DOWNLOAD_START rather than GENERALIZATION_HTTP.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("downloadData", downloadData);
                        this.controller.downloadPresenter
                                .sendRequestWithBundle(bundle);

                        // Reads the type from downloadForm, not from downloadData, so the rewrite
                        // to "6" above does not affect it. A non-numeric value gives -1, the same
                        // as the lenient parse above.
                        if (7 == StringUtils
                                .parseInt(this.controller.downloadForm.localPath, -1)) {
                            Toast.makeText(
                                    DownloadContentController.context,
                                    DownloadContentController.context
                                            .getString(R.string.newspaper_downloading_start),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    DownloadContentController.context,
                                    DownloadContentController.context
                                            .getString(R.string.book_downloading_start),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // downloadPending is refreshed from AppInfo only after the start request
                        // has been sent.
                        this.controller.downloadPending = AppInfo
                                .getPendingDownload();
                        DownloadContentController
                                .hideProgressDialog(this.controller);

                        // A content thread starts only when downloadData.status is non-zero. It is
                        // passed iconUrl, md5 and the localPath, which may have been rewritten to
                        // "6" above.
                        if (downloadData.status != 0) {
                            DownloadContentController
                                    .startContentThread(
                                            downloadData.iconUrl,
                                            downloadData.md5,
                                            String.valueOf(downloadData.localPath));
                        }
                        break;

                    default:
                        String errorInfo = ErrorMessages.getErrorMessage(String
                                .valueOf(event));
                        if (!"".equals(errorInfo) && (errorInfo != null)) {
                            Toast.makeText(DownloadContentController.context,
                                    errorInfo, Toast.LENGTH_LONG).show();
                        }
                        DownloadContentController.hideProgressDialog(this.controller);
                        result = true;
                        break;
                    }

                } catch (Exception e) {
                    DownloadContentController.hideProgressDialog(this.controller);
                    e.printStackTrace();
                }
                // Every case that breaks, and every caught exception, arrives here. Request 20
                // therefore returns true, except for the early returns on 2016 and on an existing
                // record.
                result = true;
                break;
            case 82:
                switch (event) {
                case 0:
                    Toast.makeText(
                            DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.boutique_reserve_success),
                            Toast.LENGTH_SHORT).show();
                    // startDownload runs before the dialog is hidden below, and the method then
                    // returns true.
                    this.controller.startDownload();
                    break;
                case 2053:
                    result = DownloadContentController.shouldRetry();
                    return result;
                case 2049:
                    Toast.makeText(DownloadContentController.context,
                            DownloadContentController.context
                                    .getString(R.string.server_response_2049),
                            Toast.LENGTH_LONG).show();
                    DownloadContentController.hideProgressDialog(this.controller);
                    result = true;
                    return result;
                default:
                    if (event != 0) {
                        Toast.makeText(
                                DownloadContentController.context,
                                ErrorMessages
                                        .getErrorMessage(String.valueOf(event)),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                DownloadContentController.hideProgressDialog(this.controller);
                result = true;
                break;
            case 77:
                switch (event) {
                // On success message.obj must be a List<DownloadItem>, which is handed to
                // startFascicleDownload. For this request the progress dialog is hidden only on
                // 2016, and every other code returns true.
                case 0:
                    @SuppressWarnings("unchecked")
                    List<DownloadItem> forms = (List<DownloadItem>) message.obj;
                    this.controller.startFascicleDownload(forms);
                    break;
                case 2016:
                    DownloadContentController.hideProgressDialog(this.controller);
                    result = DownloadContentController
                            .shouldRetry();
                    return result;
                default:
                    if (event != 0) {
                        Toast.makeText(
                                DownloadContentController.context,
                                ErrorMessages
                                        .getErrorMessage(String.valueOf(event)),
                                Toast.LENGTH_SHORT).show();
                    }
                    result = true;
                    break;
                }
                result = true;
                break;
            default:
                break;
            }
            break;
        }

        return result;
    }
}
